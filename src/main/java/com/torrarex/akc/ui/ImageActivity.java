/*
 * Shows a single image with pinch and double-tap zooming under a toolbar whose custom title reads
 * the nutrition-disorder string and whose call button opens the helpline dialer. The up arrow
 * returns to the previous screen through onBackPressed.
 */
package com.torrarex.akc.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView photoView;
    /**
     * Adds zoom and pan gestures to photoView; it is attached in onCreate once the view has been
     * found.
     */
    private PhotoViewAttacher attacher;

    /**
     * On click listener to handle click event on call button
     *
     * @param view the onclick view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // ACTION_DIAL only fills in the helpline number; the user places the call.
            case R.id.img_call:
                final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(AppConstants.HELPLINE_TEL));
                startActivity(callIntent);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        photoView = (ImageView) findViewById(R.id.image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBar actionBar = getSupportActionBar();
        // The custom view replaces the default toolbar title; it is inflated without a parent and
        // handed to the action bar, which lays it out.
        View customNav = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
        final TextView callButton = (TextView) customNav.findViewById(R.id.img_call);
        TextView titleText = (TextView) customNav.findViewById(R.id.txt_title);
        titleText.setText(getResources().getString(R.string.nutrition_disorder));
        callButton.setOnClickListener(this);
        actionBar.setCustomView(customNav);
        actionBar.setDisplayShowCustomEnabled(true);

        attacher = new PhotoViewAttacher(photoView);
    }

    /**
     * Option selection handler on the toolbar
     *
     * @param item the selected option item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives with the android.R.id.home id and acts like
            // the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
