/*
 * Menu screen that slides its options panel into view and sends the user to CropInfoActivity for
 * either crop problems or cultivation practices, passing the choice as an intent extra. One click
 * handler serves both option rows and the call button in the custom action bar, telling them apart
 * by view id.
 */
package com.torrarex.akc.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.utils.ViewAnimationHelper;

public class CropOptionActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout problemsLayout;
    private LinearLayout cultivationLayout;
    private LinearLayout cropOptionsLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_call:
                // ACTION_DIAL only opens the dialer with the number filled in; nothing is called
                // until the user confirms.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(intent);
                break;
            case R.id.lnr_problems:
                intent = new Intent(this, CropInfoActivity.class);
                // CropInfoActivity reads this extra and falls back to CROP_INFO_PROBLEMS when it is missing.
                intent.putExtra(AppConstants.CROP_INFO_KEY, AppConstants.CROP_INFO_PROBLEMS);
                startActivity(intent);
                break;
            case R.id.lnr_cultivation_practices:
                intent = new Intent(this, CropInfoActivity.class);
                // Same screen as the problems row, told apart only by the mode value under the
                // same key.
                intent.putExtra(AppConstants.CROP_INFO_KEY, AppConstants.CROP_INFO_CULTIVATION_PRACTICES);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_option);

        problemsLayout = (LinearLayout)findViewById(R.id.lnr_problems);
        cultivationLayout = (LinearLayout)findViewById(R.id.lnr_cultivation_practices);
        cropOptionsLayout = (LinearLayout)findViewById(R.id.lnr_crop_options);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        View customView = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
        TextView callButton = (TextView) customView.findViewById(R.id.img_call);
        TextView title = (TextView) customView.findViewById(R.id.txt_title);
        callButton.setOnClickListener(this);
        title.setText(getResources().getString(R.string.crop_option));
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);

        problemsLayout.setOnClickListener(this);
        cultivationLayout.setOnClickListener(this);

        // The slide-in runs once, 50 ms after being posted to the main thread's looper, so only
        // after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimationHelper.showAnimated(cropOptionsLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
            }
        }, 50);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back key and closes this screen.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
