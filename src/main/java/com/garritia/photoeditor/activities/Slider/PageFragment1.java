/*
 * Inflates the first slider page and attaches a click listener to its RL_download view, then hands
 * the inflated view back to the fragment host.
 */
package com.garritia.photoeditor.activities.Slider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garritia.photoeditor.R;

public class PageFragment1 extends Fragment {

    RelativeLayout RL_download;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with attachToRoot false leaves adding the view to container to the fragment
        // host.
        View view = inflater.inflate(R.layout.fragment_page_fragment1, container, false);

        RL_download = (RelativeLayout) view.findViewById(R.id.RL_download);

        RL_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }


}
