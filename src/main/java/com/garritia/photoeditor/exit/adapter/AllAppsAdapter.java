/*
 * Binds a list of AllApp records to rows inflated from setting_horizontal_image. For each row,
 * Picasso loads the icon from Common.PreviewURL joined with the record's icon value, the app name
 * is shown, and tapping the icon opens the app's store page through Common.getApp. The list is
 * read by position on every bind and click.
 */
package com.garritia.photoeditor.exit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garritia.photoeditor.R;
import com.garritia.photoeditor.exit.services.AllApp;
import com.garritia.photoeditor.exit.services.Common;

import java.util.ArrayList;

public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyviewHolder>{

    /**
     * Kept as passed in and not copied, so changes made by the caller are seen on the next bind.
     */
    ArrayList<AllApp> doubleDataList;
    Context context;

    public AllAppsAdapter(ArrayList<AllApp> doubleDataList, Context context)
    {
        this.doubleDataList = doubleDataList;
        this.context = context;
    }

    @Override
    public AllAppsAdapter.MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setting_horizontal_image, parent, false);

        return new AllAppsAdapter.MyviewHolder(itemView1);
    }

    @Override
    public void onBindViewHolder(AllAppsAdapter.MyviewHolder holder, final int position) {

        try {

            // The URL is plain concatenation with no separator added. For example, an icon value
            // "a.png" is appended directly after PreviewURL.
            Picasso.with(context). load(Common.PreviewURL + doubleDataList.get(position).getIcon()).into(holder.imageView);

            holder.text_app_name.setText(doubleDataList.get(position).getAppName());

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the position captured at bind time, so the row must be rebound if the
                    // list shifts before the click.
                    Common.getApp(context , doubleDataList.get(position).getPackageName());
                }
            });
        } catch (Exception e) {
            // Any failure while binding, such as an out-of-range position, is printed and the row
            // keeps whatever state was already set.
            e.printStackTrace();
        }
    }

    public class MyviewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView text_app_name;

        public MyviewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            text_app_name=(TextView) itemView.findViewById(R.id.text_app_name);
        }
    }
    @Override
    public int getItemCount() {
        return doubleDataList.size();
    }

}
