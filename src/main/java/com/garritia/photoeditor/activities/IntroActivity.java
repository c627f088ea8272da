/*
 * Decides at start-up whether to show the intro slider or skip it. onCreate sets the layout and
 * creates the preferences object; showIntro then either fills the view pager with two intro pages
 * and a dot indicator, or starts the permissions screen and closes this one.
 */
package com.garritia.photoeditor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.garritia.photoeditor.R;
import com.garritia.photoeditor.TabViewPager.UtilsV4.FragmentPagerItem;
import com.garritia.photoeditor.TabViewPager.UtilsV4.FragmentPagerItemAdapter;
import com.garritia.photoeditor.TabViewPager.UtilsV4.FragmentPagerItems;
import com.garritia.photoeditor.Utils.AppPrefs;
import com.garritia.photoeditor.activities.Slider.PageFragment1;
import com.garritia.photoeditor.activities.Slider.PageFragment3;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity extends AppCompatActivity {

    ViewPager viewPager;
    AppPrefs objPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_default);
        objPref=new AppPrefs(this);
        viewPager= (ViewPager) findViewById(R.id.viewpager);
        showIntro();
    }

    private void showIntro() {
        // Empty, a single space or "true" all count as a first run, so a value that was never set
        // shows the intro; any other value skips it.
        if ((objPref.getIsFirstTimeLoading().equals(""))
                || (objPref.getIsFirstTimeLoading().equals(" "))
                || (objPref.getIsFirstTimeLoading().equals("true"))) {
            FragmentPagerItems pages = new FragmentPagerItems(this);
            pages.add(FragmentPagerItem.of("", PageFragment1.class));
            pages.add(FragmentPagerItem.of("",PageFragment3.class));

            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getSupportFragmentManager(), pages);
            viewPager.setAdapter(adapter);

            CircleIndicator defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);
            // Bound only after the adapter is set, so it shows one dot for each of the two pages.
            defaultIndicator.setViewPager(viewPager);
        } else {
            // Intro already shown: go straight to the permissions screen
            Log.e("Service", "Started from splashbg");
            Intent localIntent = new Intent(IntroActivity.this,
                    MultiplePermissionsActivity.class);
            startActivity(localIntent);
            // finish removes this screen, so pressing Back on the permissions screen does not
            // return here; the slide animation is then applied to that switch.
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
