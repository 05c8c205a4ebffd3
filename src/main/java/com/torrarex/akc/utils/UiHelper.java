/*
 * Static helpers for dialogs, keyboard handling, language switching, logout and time comparisons.
 * Dialog helpers build and show their dialog at once and report choices through DialogListener.
 * logoutAndRestart wipes the preferences and the app's content provider tables, then restarts at
 * SplashScreenActivity; ErrorMessages calls it on auth failures. The time helpers compare calendar
 * fields of now and a given time rather than subtracting milliseconds.
 */
package com.torrarex.akc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torrarex.akc.R;
import com.torrarex.akc.app.AKCApp;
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
import com.torrarex.akc.ui.SplashScreenActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * UI helper class
 */
public final class UiHelper {

    /**
     * Opens up dialog with custom message
     *
     * @param context         current context
     * @param dialogListener callback
     * @param message         to be displayed
     */
    public static AlertDialog showConfirmDialog(final Context context, final DialogListener dialogListener, final String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // Not cancelable, so back presses and taps outside do nothing and the user has to choose
        // yes or no.
        alertDialogBuilder.setCancelable(false)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before onConfirmed runs; the no button only closes it
                        // and calls nothing.
                        dialog.dismiss();
                        dialogListener.onConfirmed();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();

        alert.show();

        // Returned already showing, so a caller can still dismiss it later.
        return alert;
    }

    /**
     * Show an error in a dialog; confirming it exits the app.
     *
     * @param context      current context
     * @param errorMessage error message that need to be displayed
     */
    public static Dialog showErrorDialog(Context context, String errorMessage) {

        final Dialog dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, or Android throws
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setCancelable(false);
        Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
        // The message goes into the TextView with id txt_password in custom_alert_dialog.
        TextView messageView = (TextView) dialog.findViewById(R.id.txt_password);
        messageView.setText(errorMessage);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // System.exit(0) ends the whole process right after the dialog closes; because the
                // dialog is not cancelable, this button is the only way out of it.
                System.exit(0);
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Change a language
     *
     * @param languageId language id as in database
     * @param lang       language code
     * @param context    current context
     */
    public static void setLocale(int languageId, String lang, Context context) {
        // The language id is recorded in AKCApp first, then the locale is applied to this
        // context's resources only.
        AKCApp.setLanguage(languageId);
        Locale myLocale = new Locale(lang);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // Text resolved after this call uses the new locale; views already inflated keep their
        // text until they are created again.
        res.updateConfiguration(conf, dm);
    }

    /**
     * Hide software keyboard
     *
     * @param activity current context
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing happens.
        if (activity.getWindow().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Logout user and restart the app
     *
     * @param context current context
     */
    public static void logoutAndRestart(final Context context) {
        // Preferences are cleared first. Then every row of each listed content provider table is
        // deleted, since a null selection and null arguments match all rows.
        PreferenceStore.getInstance().clear();
        context.getContentResolver().delete(CostTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(FarmerTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropTypeTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(LanguageTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(TranslationMasterContract.CONTENT_URI, null, null);
        context.getContentResolver().delete(CostTypeTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(RelPestProductContract.CONTENT_URI, null, null);

        context.getContentResolver().delete(PestDao.CONTENT_URI, null, null);
        context.getContentResolver().delete(ProductTypeDao.CONTENT_URI, null, null);
        context.getContentResolver().delete(ProductDao.PRODUCT_URI, null, null);
        context.getContentResolver().delete(NutritionDisorderTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(AntidoteGroupTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(AntidoteTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropPestRelDao.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropPestProductRelTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropNutritionDisorderRelDao.CONTENT_URI, null, null);

        Intent intent = new Intent(context, SplashScreenActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the current back stack, so
        // SplashScreenActivity starts on its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.general_error), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Initialize a dialog with single choice, values coming from a simple cursor
     *
     * @param context  current context
     * @param title    title to be shown above choice list
     * @param selected currently selected item pos, -1 if none
     * @param cursor   cursor
     * @param listener callback
     * @param column   name of the cursor column holding the labels to show
     */
    public static void showSingleChoiceCursorDialog(Context context, String title, int selected, Cursor cursor, final DialogListener listener, final String column) {
        // config a dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Labels are read from the named cursor column. which is the tapped row's position and is
        // reported before the dialog closes; a selected of -1 checks no row.
        builder.setSingleChoiceItems(cursor, selected, column, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItemChosen(which);
                dialog.dismiss();
            }
        });
        // Created and shown but not returned, so the caller has no handle to dismiss it.
        AlertDialog dialog = builder.create();
        // show dialog
        dialog.show();
    }

    /**
     * Initialize a dialog with single choice
     *
     * @param context  current context
     * @param title    title to be shown above choice list
     * @param selected currently selected item pos, -1 if none
     * @param choices  list of choices
     * @param listener callback
     */
    private static void showSingleChoiceDialog(Context context, String title, int selected, String[] choices, final DialogListener listener) {
        // create a data source
        ListAdapter adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, choices);
        // config a dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // A tap both reports the item's position and closes the dialog, so there is no separate
        // confirm step.
        builder.setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                listener.onItemChosen(item);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // show dialog
        dialog.show();
    }


    /**
     * Returns whether a given time in milliseconds, expressed in Local Time, is more than 1 minute old.
     *
     * @param whenMillis the difference about to be calculated, expressed in Local Time
     */
    private static boolean isExpired(long whenMillis) {
        // now is reused: its fields are copied into currentTime before setTimeInMillis overwrites
        // it with whenMillis, so that order must stay.
        Calendar now = Calendar.getInstance();

        int[] currentTime = {
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)
        };

        now.setTimeInMillis(whenMillis);

        int[] whenTime = {
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)
        };

        int[] diff = {
                currentTime[0] - whenTime[0], currentTime[1] - whenTime[1],
                currentTime[2] - whenTime[2], currentTime[3] - whenTime[3]
        };

        // On the same day, now at 10:05 and when at 10:03 give diffs of {0, 0, 0, 2} and return
        // true; when at 10:04 gives a minute diff of 1 and returns false. The year is never
        // compared.
        return (diff[0] > 0) || (diff[1] > 0) || (diff[2] > 0) || (diff[3] > 1);
    }

    /**
     * Toggle soft keyboard
     *
     * @param activity context
     */
    private static void toggleKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().getCurrentFocus() != null) {
            // SHOW_FORCED keeps the keyboard open until it is closed explicitly; without a focused
            // view nothing happens.
            imm.toggleSoftInputFromWindow(activity.getWindow().getCurrentFocus().getWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Clear all tables
     *
     * @param context current context
     */
    private static void clearAllTables(Context context) {
        // Deletes the same tables as logoutAndRestart but leaves the preferences alone and starts
        // no activity.
        context.getContentResolver().delete(CostTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(FarmerTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropTypeTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(LanguageTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(TranslationMasterContract.CONTENT_URI, null, null);
        context.getContentResolver().delete(CostTypeTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(RelPestProductContract.CONTENT_URI, null, null);
        context.getContentResolver().delete(PestDao.CONTENT_URI, null, null);
        context.getContentResolver().delete(ProductTypeDao.CONTENT_URI, null, null);
        context.getContentResolver().delete(ProductDao.PRODUCT_URI, null, null);
        context.getContentResolver().delete(NutritionDisorderTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(AntidoteGroupTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(AntidoteTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropPestRelDao.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropPestProductRelTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CropNutritionDisorderRelDao.CONTENT_URI, null, null);
    }

    /**
     * Find the differences, in terms major time units, between the current time and the given time
     *
     * @param when the difference about to be calculated
     * @return an array of time diffs, consisting of the following values, in order:
     * <ul><li>months since 'when'</li>
     * <li>days since 'when'</li>
     * <li>hours since 'when'</li>
     * <li>minutes since 'when'</li></ul>
     */
    private static int[] getTimeDifference(long when) {
        // Uses the same field extraction as isExpired, with the same need to read the current
        // fields before now is overwritten.
        Calendar now = Calendar.getInstance();

        int[] currentTime = {
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)
        };

        now.setTimeInMillis(when);

        int[] whenTime = {
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)
        };

        // Each entry is a plain field subtraction and can be negative. Now on 1 March at 00:10
        // against 28 February at 23:50 gives {1, -27, -23, -40}.
        return new int[]{
                currentTime[0] - whenTime[0], currentTime[1] - whenTime[1],
                currentTime[2] - whenTime[2], currentTime[3] - whenTime[3]
        };
    }

}
