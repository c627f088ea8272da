/*
 * Settings and exit screen that shows the shared app catalog held in Common.commonAllAppsArrayList
 * as two lists. When the device is online, onCreate fills a single-column list and a three-column
 * grid from that catalog and finishes the MainActivity instance held in a static field. When
 * offline, it shows a warning dialog whose confirm button closes this screen and starts
 * SettingService. An intent extra "Exit Dialog" equal to "Exit" reveals the Yes/No exit menu. The
 * No button and the non-exit back press both return to MainActivity with the same slide animation.
 */
package com.garritia.photoeditor.exit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garritia.photoeditor.R;
import com.garritia.photoeditor.activities.MainActivity;
import com.garritia.photoeditor.exit.adapter.AllAppsAdapter1;
import com.garritia.photoeditor.exit.services.Common;
import com.garritia.photoeditor.Utils.ConnectionDetector;
import com.garritia.photoeditor.exit.services.SettingService;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    RecyclerView AllApps_recycler_view, horizontal_recycler_view;
    AllAppsAdapter1 horizontalAdapter;
    ConnectionDetector cd;
    LinearLayout ExitMenu;
    TextView btnYes, btnNo;
    /**
     * Pixel width of the default display. onCreate writes it to this static field, so other
     * classes can read it once this screen has been created.
     */
    public static int displayWidth;
    Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();

        cd = new ConnectionDetector(SettingActivity.this);
        if (cd.isConnectingToInternet()) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 0);

            // Both lists read Common.commonAllAppsArrayList, so the catalog must already be loaded
            // before this screen opens. If the catalog is empty, both recyclers are left without
            // an adapter.
            AllAppWithoutBanner();
            AllAppsData();

            // This line is outside any try, so MainActivity.activity must be non-null here or
            // onCreate throws.
            MainActivity.activity.finish();

        } else {
            // Offline path: pressing confirm dismisses the dialog, finishes this activity, then
            // starts SettingService.
            new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Network / Internet Problem !")
                    .setContentText("Themes might not work properly!")
                    .setConfirmText("Continue!")
                    .showCancelButton(false)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            finish();
                            startService(new Intent(SettingActivity.this, SettingService.class));
                        }
                    })
                    .show();

        }

        // These lookups run after either branch, so the Yes/No buttons are wired whether or not
        // the device is online.
        ExitMenu = (LinearLayout) findViewById(R.id.ExitMenu);
        btnYes = (TextView) findViewById(R.id.btnYes);
        btnNo = (TextView) findViewById(R.id.btnNo);
        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        try {

            // When the extra is absent, getStringExtra gives null and calling equals on it throws.
            // The catch below then leaves the exit menu hidden.
            if(getIntent().getStringExtra("Exit Dialog").equals("Exit")){
                ExitMenu.setVisibility(View.VISIBLE);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Shows the catalog as a vertical grid with three columns. The adapter is attached only when
     * the catalog has at least one entry.
     */
    private void AllAppsData() {

        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SettingActivity.this, 3, GridLayoutManager.VERTICAL, false);
        horizontal_recycler_view.setLayoutManager(gridLayoutManager);
        if (Common.commonAllAppsArrayList.size() > 0) {
            AllAppsAdapter1 doubleAdapter = new AllAppsAdapter1(Common.commonAllAppsArrayList, SettingActivity.this);
            horizontal_recycler_view.setAdapter(doubleAdapter);

        }

    }

    /**
     * Shows the catalog as a single-column vertical list. The adapter is also kept in the
     * horizontalAdapter field.
     */
    private void AllAppWithoutBanner() {

        AllApps_recycler_view = (RecyclerView) findViewById(R.id.AllApps_recycler_view);
        if (Common.commonAllAppsArrayList.size() > 0) {


            horizontalAdapter = new AllAppsAdapter1(Common.commonAllAppsArrayList, SettingActivity.this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SettingActivity.this, LinearLayoutManager.VERTICAL, false);
            AllApps_recycler_view.setLayoutManager(linearLayoutManager);
            AllApps_recycler_view.setAdapter(horizontalAdapter);

        }

    }

    @Override
    public void onBackPressed() {

        try {

            // A missing extra takes the normal back path instead of throwing
            if("Exit".equals(getIntent().getStringExtra("Exit Dialog"))){
                ExitMenu.setVisibility(View.VISIBLE);
                finish();
            }

            else {

                finish();
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
                // Called after startActivity so that the right_in/left_out animation applies to
                // this transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Yes only finishes this screen and opens nothing else.
            case R.id.btnYes :

                finish();
                break;

            case R.id.btnNo :

                finish();
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;


        }

    }

}
