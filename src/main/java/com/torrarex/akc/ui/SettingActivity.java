/*
 * Runs the account settings screen and routes each tapped row: a dial intent, a language chooser
 * backed by a cursor over LanguageTable, the location and crop editing screens, and a logout
 * confirmation. The activity serves as both its own click listener and its DialogListener, so
 * UiHelper's dialogs report back through onItemChosen and onConfirmed. Logout keeps two preference
 * values, deletes the content-provider tables and opens the splash screen in a new task. The back
 * button and the toolbar up button both start HomeScreenActivity in a new, cleared task.
 */
package com.torrarex.akc.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.listener.DialogListener;
import com.torrarex.akc.db.AntidoteGroupTable;
import com.torrarex.akc.db.AntidoteTable;
import com.torrarex.akc.db.CostTable;
import com.torrarex.akc.db.CostTypeTable;
import com.torrarex.akc.db.CropNutritionDisorderRelDao;
import com.torrarex.akc.db.CropPestProductRelTable;
import com.torrarex.akc.db.CropPestRelDao;
import com.torrarex.akc.db.CropTable;
import com.torrarex.akc.db.CropTypeTable;
import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.db.LanguageTable;
import com.torrarex.akc.db.NutritionDisorderTable;
import com.torrarex.akc.db.PestDao;
import com.torrarex.akc.db.ProductDao;
import com.torrarex.akc.db.ProductTypeDao;
import com.torrarex.akc.db.RelPestProductContract;
import com.torrarex.akc.db.TranslationMasterContract;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.utils.UiHelper;
import com.torrarex.akc.utils.ViewAnimationHelper;

/**
 * Settings screen. onItemChosen applies a language chosen by position in languageCursor, and
 * onConfirmed wipes local data and restarts the app.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, DialogListener {

    /**
     * Alias for this, passed where a context or listener is needed.
     */
    private SettingActivity activity;
    private RelativeLayout settingsLayout;
    /**
     * Language id read when the language dialog opens. onItemChosen compares against it, so it
     * only holds a current value after a rel_change_lang click.
     */
    private int languageId;
    private Cursor languageCursor;

    @Override
    public void onBackPressed() {
        // super is not called. The clear-task flags drop every activity on the stack, so home
        // starts fresh with the animation extra.
        Intent intent = new Intent(activity, HomeScreenActivity.class)
                .putExtra(AppConstants.ANIMATION_KEY, true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity = SettingActivity.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        RelativeLayout relChangeLanguage = (RelativeLayout) findViewById(R.id.rel_change_lang);
        RelativeLayout relChangeLocation = (RelativeLayout) findViewById(R.id.rel_change_loc);
        RelativeLayout relChangeCrop = (RelativeLayout) findViewById(R.id.rel_change_crop);
        RelativeLayout relLogout = (RelativeLayout) findViewById(R.id.rel_logout);
        settingsLayout = (RelativeLayout) findViewById(R.id.rel_settings);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater mInflater = LayoutInflater.from(SettingActivity.this);

        //Custom View
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.menu_layout, null);
        TextView callButton = (TextView) mCustomView.findViewById(R.id.img_call);
        TextView headerTitle = (TextView) mCustomView.findViewById(R.id.txt_title);
        headerTitle.setText(getResources().getString(R.string.my_account));
        callButton.setOnClickListener(this);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        relChangeLanguage.setOnClickListener(activity);
        relChangeLocation.setOnClickListener(activity);
        relChangeCrop.setOnClickListener(activity);
        relLogout.setOnClickListener(activity);

        // The settings layout slides in from the bottom over 500 ms, starting 100 ms after
        // creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimationHelper.showAnimated(settingsLayout, getApplicationContext(), R.anim.slide_in_from_bottom, 500);
            }
        }, 100);

        // The cursor stays open for the whole lifetime of the activity, because both the language
        // dialog and onItemChosen read rows from it. It is closed in onDestroy.
        languageCursor = getContentResolver().query(LanguageTable.CONTENT_URI,
                null, null, null, null);

    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.img_call:

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + "000 555 0100"));
                startActivity(callIntent);

                break;

            case R.id.rel_change_lang:

                // Stored ids map to dialog rows as id minus one, so id 3 preselects row 2. An
                // unset value of 0 preselects row 0.
                languageId = (int) PreferenceStore.getInstance().getValue(PreferenceKeys.LANGUAGE_KEY, 0);
                int checkedItem = 0;
                if (languageId != 0) {
                    checkedItem = languageId - 1;
                }
                // The dialog shows COLUMN_CATEGORY from languageCursor, so its row positions match
                // cursor positions in onItemChosen.
                UiHelper.showSingleChoiceCursorDialog(activity, getResources().getString(R.string.select_lang), checkedItem, languageCursor, activity, LanguageTable.COLUMN_CATEGORY);

                break;

            case R.id.rel_change_loc:

                Intent intent = new Intent(SettingActivity.this, LocationSelectionActivity.class);
                intent.putExtra(AppConstants.FLAG_KEY, 2);
                startActivity(intent);
                break;

            case R.id.rel_change_crop:


                Intent cropIntent = new Intent(SettingActivity.this, CropSelectionActivity.class);
                cropIntent.putExtra(AppConstants.EDIT_CROP_ACTION, true);
                startActivity(cropIntent);

                break;

            case R.id.rel_logout:
                // Passing activity as the listener routes a confirmation to onConfirmed.
                UiHelper.showConfirmDialog(activity, activity, getResources().getString(R.string.are_you_sure_to_logout));
                break;
        }
    }

    private void resetAndRestart() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        // Language and the images-processed flag are read before the wipe and written back after
        // it, so both survive logout.
        int language = (int) prefs.getValue(PreferenceKeys.LANGUAGE_KEY, PreferenceKeys.LANGUAGE_DEFAULT);
        boolean imagesProcessed = (boolean) prefs.getValue(PreferenceKeys.MASTER_DATA_IMAGES_PROCESSED_KEY, false);
        // commit is synchronous, so the clear has taken effect before the two values are written
        // back.
        prefs.editor.clear().commit();
        prefs.putValue(PreferenceKeys.LANGUAGE_KEY, language);
        prefs.putValue(PreferenceKeys.MASTER_DATA_IMAGES_PROCESSED_KEY, imagesProcessed);
        clearTables();
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity, including this one, so back
        // cannot return to screens built on the deleted data.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Each delete passes no selection or arguments, so no row filter is applied to any of these
     * tables.
     */
    private void clearTables() {
        getContentResolver().delete(CostTable.CONTENT_URI, null, null);
        getContentResolver().delete(FarmerTable.CONTENT_URI, null, null);
        getContentResolver().delete(CropTypeTable.CONTENT_URI, null, null);
        getContentResolver().delete(LanguageTable.CONTENT_URI, null, null);
        getContentResolver().delete(TranslationMasterContract.CONTENT_URI, null, null);
        getContentResolver().delete(CostTypeTable.CONTENT_URI, null, null);
        getContentResolver().delete(CropTable.CONTENT_URI, null, null);
        getContentResolver().delete(RelPestProductContract.CONTENT_URI, null, null);
        getContentResolver().delete(PestDao.CONTENT_URI, null, null);
        getContentResolver().delete(ProductTypeDao.CONTENT_URI, null, null);
        getContentResolver().delete(ProductDao.PRODUCT_URI, null, null);
        getContentResolver().delete(NutritionDisorderTable.CONTENT_URI, null, null);
        getContentResolver().delete(AntidoteGroupTable.CONTENT_URI, null, null);
        getContentResolver().delete(AntidoteTable.CONTENT_URI, null, null);
        getContentResolver().delete(CropPestRelDao.CONTENT_URI, null, null);
        getContentResolver().delete(CropPestProductRelTable.CONTENT_URI, null, null);
        getContentResolver().delete(CropNutritionDisorderRelDao.CONTENT_URI, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cursor opened in onCreate.
        languageCursor.close();
    }

    @Override
    public void onItemChosen(int position) {
        // position comes from the dialog built over this cursor, so it addresses the matching row.
        languageCursor.moveToPosition(position);
        // Uses the same id-minus-one mapping as the preselection, so picking the active language
        // does nothing.
        if(languageId-1!=position){
            // The row's _id is stored, not its position.
            int newLanguageId = languageCursor.getInt(languageCursor.getColumnIndex("_id"));
            PreferenceStore.getInstance().putValue(PreferenceKeys.LANGUAGE_KEY, newLanguageId);

            UiHelper.setLocale(newLanguageId,
                    languageCursor.getString(languageCursor.getColumnIndex(LanguageTable.COLUMN_LOCALE)), activity);

            // Starting a fresh SettingActivity and finishing this one rebuilds the screen after
            // setLocale.
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        }
    }

    @Override
    public void onConfirmed() {
        resetAndRestart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like back and clears the task to the home screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
