/*
 * Shows the details of one entry whose texts arrive as intent extras, in one of two forms chosen
 * by the TYPE_KEY extra. Type 2 fills three rows (symptoms, first aid, treatment) from chemical
 * extras and hides the fourth. Any other value, including the default 1 when the extra is missing,
 * fills four rows from element extras and loads a background image with Picasso. Missing texts go
 * through setTextOrPlaceholder, which reads the type field, so type is set before any row is
 * filled. The custom action bar shows the title extra and a call button.
 */
package com.torrarex.akc.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;

import java.net.URI;
import java.net.URISyntaxException;

public class NutritionDisorderActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView header1, header2, header3, header4;

    private TextView detail1, detail2, detail3, detail4;
    private ImageView background;
    /**
     * Holds the value of the TYPE_KEY extra: 2 selects the three-row form and any other value
     * selects the four-row form.
     */
    private int type;
    private View divider;

    /**
     * A null or empty text gets a placeholder: the consult_doctor string in type 2, otherwise
     * "---" centred horizontally.
     */
    private void setTextOrPlaceholder(TextView textView, String text) {
        if (text == null || text.isEmpty()) {
            if (type == 2) textView.setText(getResources().getString(R.string.consult_doctor));

            else {
                textView.setText("---");
                // The new params replace the view's own, giving it wrap-content width and full
                // height so the horizontal gravity can centre it in its row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                textView.setLayoutParams(params);
            }
        } else textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_call:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:1800 555 0100"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_element_details);

        background = (ImageView) findViewById(R.id.img_background);
        header1 = (TextView) findViewById(R.id.txt_header1);
        header2 = (TextView) findViewById(R.id.txt_header2);
        header3 = (TextView) findViewById(R.id.txt_header3);
        header4 = (TextView) findViewById(R.id.txt_header4);

        detail1 = (TextView) findViewById(R.id.txt_detail1);
        detail2 = (TextView) findViewById(R.id.txt_detail2);
        detail3 = (TextView) findViewById(R.id.txt_detail3);
        detail4 = (TextView) findViewById(R.id.txt_detail4);
        divider = findViewById(R.id.view4);

        final String toolbarTitle;
        String photoId;

        // The value defaults to 1 when the extra is absent, which leads to the four-row form.
        type = getIntent().getIntExtra(AppConstants.TYPE_KEY, 1);
        if (type == 2) {
            String symptoms = getIntent().getStringExtra("symptom");
            String firstAid = getIntent().getStringExtra("first_aid_measures");
            String antidote = getIntent().getStringExtra("antidote_name");

            toolbarTitle = getIntent().getStringExtra("chemical_name");

            setTextOrPlaceholder(detail1, symptoms);
            setTextOrPlaceholder(detail2, firstAid);
            setTextOrPlaceholder(detail3, antidote);

            header1.setText(getResources().getString(R.string.symptomms));
            header2.setText(getResources().getString(R.string.first_aid_measures));
            header3.setText(getResources().getString(R.string.treatment));

            // Type 2 has only three rows, so the fourth title, its text and the view4 divider are
            // removed from the layout.
            header4.setVisibility(View.GONE);
            detail4.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

        } else {
            String deficiency = getIntent().getStringExtra("deficiency");
            String excess = getIntent().getStringExtra("excess");
            String toxicity = getIntent().getStringExtra("ammonium_toxicity");
            String correctiveMeasures = getIntent().getStringExtra("corrective_Measures");

            toolbarTitle = getIntent().getStringExtra("element_name");
            photoId = getIntent().getStringExtra("photo_id");

            // Only this form shows the background image; in type 2 the image keeps the visibility
            // the layout gives it.
            background.setVisibility(View.VISIBLE);

            setTextOrPlaceholder(detail1, deficiency);
            setTextOrPlaceholder(detail2, excess);
            setTextOrPlaceholder(detail3, toxicity);
            setTextOrPlaceholder(detail4, correctiveMeasures);

            if (photoId != null) {
                try {
                    // Only the file name after the last '/' is encoded and the folder part is kept
                    // as is. For "crops/leaf spot.jpg", nameStart is 6 and the result is
                    // "crops/leaf%20spot.jpg". With no '/', nameStart is 0 and the whole id is
                    // encoded.
                    int nameStart = photoId.lastIndexOf('/') + 1;
                    URI uri = new URI(photoId.substring(0, nameStart) + Uri.encode(photoId.substring(nameStart)));
                    // The URI is appended straight after the host, so the id must begin with '/'
                    // to form a valid path. The placeholder shows until the image arrives.
                    RequestCreator request = Picasso.with(this)
                            .load("http://s3.ap-south-1.amazonaws.com" + uri)
                            .placeholder(R.drawable.image_preview);
                    // noFade shows the loaded image at once instead of fading it in over the
                    // placeholder.
                    request.noFade();
                    request.into(background, null);
                } catch (URISyntaxException e) {
                    // A malformed id is only logged and no load starts, so the image view keeps
                    // whatever the layout gave it.
                    e.printStackTrace();
                }
            } else {
                // With no photo id, a bundled drawable fills the background instead.
                RequestCreator request = Picasso.with(this)
                        .load(R.drawable.bg_logo_new);
                request.noFade();
                request.into(background, null);
            }
        }

        // The toolbar is set up after the branches because its title comes from the extra each
        // branch reads. A missing title extra leaves the title text empty.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.menu_layout, null);
        TextView callButton = (TextView) view.findViewById(R.id.img_call);
        TextView titleText = (TextView) view.findViewById(R.id.txt_title);
        titleText.setText(toolbarTitle);
        callButton.setOnClickListener(this);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
    }
}
