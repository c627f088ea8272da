/*
 * Inflates the third slider page and sizes and places its RL_download button from the screen
 * width. A click stores "false" through AppPrefs.setIsFirstTimeLoading and opens
 * MultiplePermissionsActivity. It then finishes the hosting activity with a slide transition, so
 * this page is the slider's exit.
 */
package com.garritia.photoeditor.activities.Slider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garritia.photoeditor.R;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.activities.MultiplePermissionsActivity;

public class PageFragment3 extends Fragment {

    RelativeLayout RL_download;

    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_page_fragment3, container, false);

        RL_download = (RelativeLayout) view.findViewById(R.id.RL_download);


        // Both the button height and its bottom margin scale with the display width, so the layout
        // keeps its proportions across screens.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Integer math truncates: with a width of 1080 the height is 108 and the bottom margin is
        // 15120 / 100 = 151.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width * 10 / 100);
        // These rules replace any placement from the layout file, because setLayoutParams swaps
        // the whole params object.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.bottomMargin = width * 14 / 100;
        RL_download.setLayoutParams(params);

        RL_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appPrefs = new AppPrefs(getActivity());
                // The preference is written before the next activity starts, so it is already
                // stored when that activity runs.
                appPrefs.setIsFirstTimeLoading("false");
                Intent intent = new Intent(
                        getActivity(),
                        MultiplePermissionsActivity.class);
                startActivity(intent);
                getActivity().finish();
                // The transition is set right after startActivity and finish, so the new screen
                // slides in from the right as this one leaves left.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        return view;
    }
}
