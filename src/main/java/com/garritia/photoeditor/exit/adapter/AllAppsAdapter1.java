/*
 * Same row binding as AllAppsAdapter, but for CommonAllApp records and the
 * setting_horizontal_image1 layout. Each row loads the icon with Picasso from Common.PreviewURL
 * plus the icon value, sets the app name, and opens the store page through Common.getApp when the
 * icon is tapped. The constructor also records the display width from the hosting activity.
 */
package com.garritia.photoeditor.exit.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.exit.services.Common;
import com.garritia.photoeditor.exit.services.CommonAllApp;

import java.util.ArrayList;

public class AllAppsAdapter1 extends RecyclerView.Adapter<AllAppsAdapter1.MyviewHolder> {

    ArrayList<CommonAllApp> doubleDataList;
    Context context;
    Activity activity;
    int displayWidth;

    public AllAppsAdapter1(ArrayList<CommonAllApp> doubleDataList, Context context) {
        this.doubleDataList = doubleDataList;
        this.context = context;
        // The context is cast to Activity, so passing a non-activity context throws
        // ClassCastException at construction time.
        activity = (Activity) this.context;

        Display display = activity.getWindowManager().getDefaultDisplay();
        // Read once in the constructor, so the stored width does not change if the display changes
        // later.
        displayWidth = display.getWidth();
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setting_horizontal_image1, parent, false);

        return new MyviewHolder(itemView1);
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, final int position) {

        try {

            // The icon URL is PreviewURL with the icon string appended directly, with no separator
            // inserted.
            Picasso.with(context). load(Common.PreviewURL + doubleDataList.get(position).getIcon()).into(holder.imageView);
            holder.text_app_name.setText(doubleDataList.get(position).getAppName());

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is the one captured when the row was bound, not the row's
                    // current adapter position.
                    Common.getApp(context, doubleDataList.get(position).getPackageName());
                }
            });

        } catch (Exception e) {
            // A failed bind is only printed, so the row can be left showing data from its previous
            // binding.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so its current size is the row count.
        return doubleDataList.size();
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView text_app_name;

        public MyviewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            text_app_name = (TextView) itemView.findViewById(R.id.text_app_name);

        }
    }
}
