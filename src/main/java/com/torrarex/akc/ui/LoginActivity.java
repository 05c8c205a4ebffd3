/*
 * Login screen that verifies a mobile number with a one-time password, then starts the first data
 * sync and moves on. The user types a ten-digit number and confirms it in a dialog. requestOtp
 * then asks the server to send a code, and showOtpInput swaps to six single-digit boxes. The
 * watcher on the last box posts the number and code for validation; on success a sync starts, and
 * its status comes back through onResult. The helper listener and watcher classes work through
 * this activity's package-private fields, and the verifying flag keeps a single validation in
 * flight.
 */
package com.torrarex.akc.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.torrarex.akc.R;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.constants.PreferenceKeys;
import com.torrarex.akc.db.LanguageTable;
import com.torrarex.akc.listener.DialogListener;
import com.torrarex.akc.receiver.LoginReceiver;
import com.torrarex.akc.sync.SyncAdapter;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.PreferenceStore;
import com.torrarex.akc.utils.UiHelper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for the login button and the language field, as the DialogListener
 * of the language picker, and as the result listener of LoginReceiver.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, DialogListener, LoginReceiver.OnResultListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private static final String EXTRA_MOBILE = "mobile";
    /**
     * Built in onCreate with a Handler on the current thread, and given this activity as its
     * listener, so status codes reach onResult.
     */
    public LoginReceiver receiver;
    /**
     * True while an OTP validation is outstanding. OtpSubmitWatcher sets it; an invalid code, a
     * network error or a sync error clears it. On success it stays true.
     */
    boolean verifying;
    /**
     * Mobile number field.
     */
    EditText mobileField, languageField;
    /**
     * Six otp fields
     */
    EditText otpField1, otpField2, otpField3, otpField4, otpField5, otpField6;
    /**
     * One non-cancelable progress dialog is shared by every request on this screen; the user can't
     * dismiss it, so each result path must dismiss it.
     */
    ProgressDialog progressDialog;
    Button loginButton, resendButton, editNumberButton;
    /**
     * The six digits joined in field order by OtpSubmitWatcher; for example 1,2,3,4,5,6 gives
     * "123456".
     */
    String otp;
    RelativeLayout phoneLayout, otpLayout;
    /**
     * Anchor for every snackbar on this screen, including those raised by the helper listener
     * classes.
     */
    CoordinatorLayout coordinatorLayout;
    View separatorView;
    /**
     * Same object as this; used as the Context for colour and drawable lookups.
     */
    private LoginActivity activity;
    private ImageView logoImage;
    /**
     * Language rows shown in the picker. The cursor stays open while the dialog can call
     * onItemChosen, and is closed on the next query or in onDestroy.
     */
    private Cursor languageCursor;
    /**
     * Stored language read when the picker opens. The code treats stored value n as cursor row
     * n-1, and 0 as row 0.
     */
    private int selectedLanguage;
    /**
     * Countdown that re-enables the resend button. It is cancelled before being replaced and again
     * in onDestroy.
     */
    private CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        // A Handler created here binds to the thread running onCreate, so results are posted back
        // to the UI thread.
        receiver = new LoginReceiver(new Handler());
        receiver.listener = this;
        loginButton = (Button) findViewById(R.id.btn_login);
        mobileField = (EditText) findViewById(R.id.edt_mobile);
        languageField = (EditText) findViewById(R.id.edt_lang);
        logoImage = (ImageView) findViewById(R.id.img_logo);
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorlayout);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        separatorView = findViewById(R.id.view_separator);
        // Must run after the login button, the mobile and language fields and the logo are looked
        // up, because setupViews attaches listeners to them and fills them.
        setupViews();
        verifying = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (languageCursor != null) {
            languageCursor.close();
        }
        // Cancelling here stops a pending ResendTimer from calling setResendEnabled on an activity
        // that has been destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // A code is only requested after this check, a network check and confirmation in
                // the dialog; ConfirmNumberListener then calls requestOtp.
                if (validateMobileNumber()) {
                    if (NetworkManager.getInstance().isNetworkAvailable()) {
                        UiHelper.hideKeyboard(this);
                        showSendOtpDialog();
                    } else {
                        Snackbar.make(coordinatorLayout,getResources().getString(R.string.internet_connection),Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.edt_lang:
                // Each opening of the picker runs a fresh query, so the previous cursor is closed
                // first to avoid leaking it.
                if (languageCursor != null) {
                    languageCursor.close();
                }
                languageCursor = getContentResolver().query(LanguageTable.CONTENT_URI, null, null, null,
                        null);
                selectedLanguage = (int) PreferenceStore.getInstance().getValue(PreferenceKeys.LANGUAGE_KEY, 0);

                // Maps the stored language to the preselected row: stored 0 selects row 0, and
                // stored 3 selects row 2.
                int checkedItem = selectedLanguage == 0 ? 0 : selectedLanguage - 1;

                UiHelper.showSingleChoiceCursorDialog(this,
                        getResources().getString(R.string.select_lang), checkedItem,
                        languageCursor, this, LanguageTable.COLUMN_CATEGORY);

                break;
        }
    }

    /**
     * Validate the mobile number to be 10 digits long. If validation fails, a snackbar is
     * displayed.
     *
     * @return true if validation passed
     */
    private boolean validateMobileNumber() {
        boolean validated = false;
        CharSequence mobileNumber = mobileField.getText();
        // Accepts exactly ten digits whose first digit is 7, 8 or 9. "9876543210" passes, while
        // "6876543210" and "987654321" fail. The null and length checks run before the regex.
        if (mobileNumber == null || mobileNumber.length() <= 0 || !Pattern.matches("^[789]\\d{9}$", mobileNumber)) {
            Snackbar.make(coordinatorLayout, getResources().getString(R.string.enter_number), Snackbar
                    .LENGTH_SHORT).show();
        } else {
            validated = true;
        }
        return validated;
    }

    /**
     * Makes a login request to the server after the OTP is validated.
     */
    private void sendLoginRequest() {
        // The trimmed number is saved before the sync starts; the sync's outcome arrives in
        // onResult.
        PreferenceStore.getInstance().putValue(PreferenceKeys.MOBILE_KEY, mobileField.getText().toString().trim());
        progressDialog.show();
        Bundle bundle = new Bundle();
        SyncAdapter.requestSync(1, "http://api.agriapp.example/akc-ws/akc-data-zip", bundle, this);
    }

    /**
     * Navigate to crop selection screen after login. If the location is selected
     * navigate to crop selection screen otherwise navigate to location selection screen.
     */
    private void navigateAfterLogin() {
        // The logged-in flag is written before navigation. The location preference then chooses
        // crop or location selection, and finish drops login from the back stack.
        PreferenceStore.getInstance().putValue(PreferenceKeys.IS_LOGGED_IN_KEY, Boolean.TRUE);
        Intent intent;
        if ((boolean) PreferenceStore.getInstance().getValue(PreferenceKeys.LOCATION_SELECTED_KEY, false)) {
            intent = new Intent(LoginActivity.this, CropSelectionActivity.class);
        } else {
            intent = new Intent(LoginActivity.this, LocationSelectionActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * @return login receiver
     */
    private LoginReceiver getReceiver() {
        return receiver;
    }

    /**
     * Do initial view related setup in the method.
     */
    private void setupViews() {
        // Marks master-data images as processed the first time this screen is set up; later runs
        // read true and skip the write.
        if (!(Boolean) PreferenceStore.getInstance().getValue(PreferenceKeys.MASTER_DATA_IMAGES_PROCESSED_KEY, false)) {
            PreferenceStore.getInstance().putValue(PreferenceKeys.MASTER_DATA_IMAGES_PROCESSED_KEY, true);
        }
        // Add click listeners to login and language selection view.
        loginButton.setOnClickListener(this);
        languageField.setOnClickListener(this);
        // Apply tint to the language drop-down icon.
        Drawable langEnd = ContextCompat.getDrawable(activity, R.drawable
                .ic_drop_down_grey);

        int tintColor = ContextCompat.getColor(activity, R.color.color_black);
        langEnd.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);

        int language = (int) PreferenceStore.getInstance().getValue(PreferenceKeys.LANGUAGE_KEY, PreferenceKeys.LANGUAGE_DEFAULT);
        logoImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_login_logo));
        // Pre-fill mobile field.
        prefillMobile();
        // Registered after prefillMobile, so the prefill's setText never reaches this watcher.
        // That is why prefillMobile sets the button colour itself.
        mobileField.addTextChangedListener(new MobileTextWatcher(this));

        phoneLayout = (RelativeLayout) findViewById(R.id.rlt_phone);
        otpLayout = (RelativeLayout) findViewById(R.id.rlt_otp);
        resendButton = (Button) findViewById(R.id.btn_resend_otp);
        editNumberButton = (Button) findViewById(R.id.btn_edit_no);
        otpField1 = (EditText) findViewById(R.id.edt_otp_1);
        otpField2 = (EditText) findViewById(R.id.edt_otp_2);
        otpField3 = (EditText) findViewById(R.id.edt_otp_3);
        otpField4 = (EditText) findViewById(R.id.edt_otp_4);
        otpField5 = (EditText) findViewById(R.id.edt_otp_5);
        otpField6 = (EditText) findViewById(R.id.edt_otp_6);

        // Each box's watcher moves focus to the next box once it holds text; the sixth box's
        // watcher submits the code instead.
        otpField1.addTextChangedListener(new OtpAdvanceWatcher1(this));
        otpField2.addTextChangedListener(new OtpAdvanceWatcher2(this));
        otpField3.addTextChangedListener(new OtpAdvanceWatcher3(this));
        otpField4.addTextChangedListener(new OtpAdvanceWatcher4(this));
        otpField5.addTextChangedListener(new OtpAdvanceWatcher5(this));
        otpField6.addTextChangedListener(new OtpSubmitWatcher(this));
        resendButton.setOnClickListener(new ResendOtpClickListener(this));
        editNumberButton.setOnClickListener(new EditNumberClickListener(this));
    }

    /**
     * Fill the mobile number field with the number from the intent, if-any. Validation for
     * mobile number will be done when the login button is clicked.
     */
    private void prefillMobile() {
        String mobileNumber = getIntent().getStringExtra(EXTRA_MOBILE);
        if (mobileNumber != null) {
            mobileField.setText(mobileNumber);
            // A number longer than ten characters leaves the button colour unchanged; on a fresh
            // view it keeps its layout colour.
            if (mobileNumber.length() == 10) {
                updateLoginButtonColor(true);
            } else if (mobileNumber.length() < 10) {
                updateLoginButtonColor(false);
            }
        }
    }

    /**
     * Called when a language is chosen from the language dialog.
     * @param position position of the chosen language in the cursor
     */
    @Override
    public void onItemChosen(int position) {
        // Change locale to selected language when the item is chosen.
        languageCursor.moveToPosition(position);
        // Picking the row that is already selected does nothing. For example, a stored language of
        // 2 with position 1 returns early.
        if (selectedLanguage - 1 == position) {
            return;
        }
        // The row's _id is stored as the language preference, which is the same value the picker
        // reads to preselect a row.
        int language = languageCursor.getInt(languageCursor.getColumnIndex("_id"));
        PreferenceStore.getInstance().putValue(PreferenceKeys.LANGUAGE_KEY, language);
        String displayName = languageCursor.getString(languageCursor.getColumnIndex(LanguageTable.COLUMN_CATEGORY));
        String locale = languageCursor.getString(languageCursor.getColumnIndex(LanguageTable.COLUMN_LOCALE));
        languageField.setText(displayName);
        // The locale is applied before the restart, so the new instance loads its strings in the
        // chosen language.
        UiHelper.setLocale(language, locale, this);
        // Restart the activity to localize the text shown.
        Intent intent = new Intent(this, LoginActivity.class);
        // Carries the typed number into the new instance, where prefillMobile restores it.
        intent.putExtra(EXTRA_MOBILE, mobileField.getText().toString().trim());
        startActivity(intent);
        // Finish to clear the existing activity on the stack.
        finish();

    }

    @Override
    public void onConfirmed() {

    }

    /**
     * Response of login request. Navigates to the appropriate screen on success, else shows
     * a snackbar with the error message.
     * @param resultCode result code of request
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            // While the sync runs, the number and language inputs are locked. Only the error
            // snackbar's OK action unlocks them.
            case SyncAdapter.STATUS_STARTED:
                loginButton.setEnabled(false);
                mobileField.setEnabled(false);
                languageField.setEnabled(false);
                break;
            case SyncAdapter.STATUS_SUCCESS:
                progressDialog.dismiss();
                // Success repeats navigateAfterLogin: it marks the user logged in, then opens crop
                // selection if a location is already chosen, otherwise location selection.
                PreferenceStore.getInstance().putValue(PreferenceKeys.IS_LOGGED_IN_KEY, Boolean.TRUE);
                Intent intent;
                if ((Boolean) PreferenceStore.getInstance().getValue(PreferenceKeys.LOCATION_SELECTED_KEY, false)) {
                    intent = new Intent(this, CropSelectionActivity.class);
                } else {
                    intent = new Intent(this, LocationSelectionActivity.class);
                }
                startActivity(intent);
                finish();
                break;
            case SyncAdapter.STATUS_ERROR:
                // Clearing verifying lets a fresh OTP entry trigger validation again.
                verifying =false;
                progressDialog.dismiss();
                Snackbar snackbar;
                // Shows the server's error text from resultData when present, otherwise a general
                // message. The snackbar is indefinite, so it stays until OK is pressed.
                if(resultData!=null && resultData.getString("error")!=null){
                    snackbar = Snackbar.make(coordinatorLayout, resultData.getString("error"),
                            Snackbar.LENGTH_INDEFINITE);
                }else{
                    snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R
                                    .string.general_error),
                            Snackbar.LENGTH_INDEFINITE);

                }
                // A final copy, so the anonymous listener can dismiss this same snackbar.
                final Snackbar finalSnackbar = snackbar;
                snackbar.setAction(getResources().getString(R
                        .string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalSnackbar.dismiss();
                        loginButton.setEnabled(true);
                        mobileField.setEnabled(true);
                        languageField.setEnabled(true);
                    }
                });
                snackbar.show();
                break;
        }
    }

    /**
     * Request OTP generation from server for the mobile number. If request succeeds,
     * show OTP input screen or show snackbar with error message.
     *
     * @param mobileNumber mobile number to which the otp is to be sent.
     */
    public void requestOtp(String mobileNumber) {
        // The number goes into the path exactly as typed; it has already matched the ten-digit
        // pattern.
        String url = "http://api.agriapp.example/akc-ws/getOTP/" + mobileNumber;
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleSentResponse(response);
                    }

                    private void handleSentResponse(String response) {
                        if (response != null && !response.equals("")) {
                            // Only the exact body "Sent Successfully" dismisses progress and shows
                            // OTP entry; any other body changes nothing.
                            if (response.equals("Sent Successfully")) {
                                progressDialog.dismiss();
                                showOtpInput();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A network or HTTP failure keeps the number screen visible, so the user can tap
                // login again.
                progressDialog.dismiss();
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.server_error),
                        Snackbar.LENGTH_SHORT).show();
            }
        });
        // The request is queued and runs later, so this method returns before any code is sent.
        NetworkManager.getInstance().addToQueue(request);
    }

    /**
     * Update the login button color to represent login button enabled(dark red) or
     * disabled state(grey).
     * @param enabled true to show the enabled color
     */
    void updateLoginButtonColor(boolean enabled) {
        // Called on every edit through MobileTextWatcher and once from prefillMobile; it changes
        // only the colour, never the enabled state.
        if (enabled) {
            loginButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_da251c));
        } else {
            loginButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_acacac));
        }
    }

    private void validateOtp(String otp){
        UiHelper.hideKeyboard(this);

        final String postURL = "http://api.agriapp.example/akc-ws/validateOTP";

        try {
            // Post params to be sent to the server
             JSONObject js = new JSONObject();
            // The number is sent untrimmed, unlike the value stored under MOBILE_KEY.
            js.put(AppConstants.MOBILE_NUMBER_KEY, mobileField.getText().toString());
            js.put(AppConstants.OTP_KEY, otp);

            // Builds the same request that OtpSubmitWatcher queues inline, with the same response
            // and error listeners.
            ValidateOtpRequest request = new ValidateOtpRequest(this,postURL, js.toString(), new OtpResponseListener(this), new OtpErrorListener(this));
            NetworkManager.getInstance().addToQueue(request);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Disabling also restarts the sixty-second ResendTimer, whose onFinish calls this with true,
     * so resend returns after a minute. Enabling leaves any running timer alone.
     */
    void setResendEnabled(boolean status) {
        if (status) {
            resendButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_da251c));
            resendButton.setEnabled(true);
        } else {
            resendButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_acacac));
            resendButton.setEnabled(false);
            if(resendTimer !=null){
                resendTimer.cancel();
            }
            resendTimer = new ResendTimer(this);
            resendTimer.start();
        }
    }

    /**
     * Dialog shown to user before requesting the otp from the server. In case the user
     * wants to edit the mobile-number, return to Login screen.
     */
    private void showSendOtpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View messageView = getLayoutInflater().inflate(R.layout.dialog_send_otp, null);
        builder.setView(messageView);

        final AlertDialog dialog = builder.create();

        TextView editNumber = (TextView) messageView.findViewById(R.id.txt_edit);
        TextView doneNumber = (TextView) messageView.findViewById(R.id.txt_done);

        TextView mobileNumberText = (TextView) messageView.findViewById(R.id.txt_mobile);

        String mobileNo = mobileField.getText().toString();
        // Formats the number for display with a +91 prefix and spaces after the fourth and seventh
        // digits. For example, "9876543210" becomes "+91 9876 543 210".
        StringBuilder formatedMobBuilder = new StringBuilder("+91 ");
        char c;
        for (int iCount = 0; iCount < mobileNo.length(); iCount ++) {
            c = mobileNo.charAt(iCount);
            formatedMobBuilder.append(c);
            if (iCount == 3 || iCount == 6) {
                formatedMobBuilder.append(' ');
            }
        }

        mobileNumberText.setText(formatedMobBuilder.toString());

        // The dialog's two text views act as buttons: edit only closes the dialog, and done closes
        // it and requests the code.
        editNumber.setOnClickListener(new DismissDialogListener(this,dialog));
        doneNumber.setOnClickListener(new ConfirmNumberListener(this,dialog));
        dialog.show();
    }

    private void showOtpInput() {
        // Hide the mobile number screen and show the Otp screen
        phoneLayout.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
        languageField.setVisibility(View.GONE);
        separatorView.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.VISIBLE);
        editNumberButton.setVisibility(View.VISIBLE);

        otpField1.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is forced open only when a view holds focus, because the window token
        // comes from that view.
        if (getWindow().getCurrentFocus() != null) {
            manager.toggleSoftInputFromWindow(getWindow().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }

        // Starts the sixty-second wait before resend is offered.
        setResendEnabled(false);
    }

    /**
     * Does the same cancel-then-restart step as setResendEnabled(false), without changing the
     * button.
     */
    private void startResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new ResendTimer(this);
        resendTimer.start();
    }
}
