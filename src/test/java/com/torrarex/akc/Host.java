/*
 * Stands in for a device and the sync framework while the app runs under Robolectric. Tests call
 * `logIn` or `logInToHome` to reach a screen. They call `waitFor` to let background work and
 * main-looper tasks finish, and `runRequestedSyncs` to perform syncs Robolectric only records.
 * `seenStatus` and `syncsRun` together count which recorded sync requests have already run.
 * `endProcess` must follow each test so the app's singletons do not leak into the next one.
 */
package com.torrarex.akc;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrarex.akc.app.AKCApp;
import com.torrarex.akc.constants.AppConstants;
import com.torrarex.akc.db.EncryptedDbHelper;
import com.torrarex.akc.sync.SyncAdapter;
import com.torrarex.akc.sync.SyncAdapterService;
import com.torrarex.akc.ui.LoginActivity;
import com.torrarex.akc.ui.SplashScreenActivity;
import com.torrarex.akc.utils.AesCrypto;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Does the host's part when the app runs under Robolectric: the folder a device gives the app, the sync
 * runs that the framework would start, and the waiting for background threads.
 */
public final class Host {

    /**
     * The Robolectric sync status last run against; each new Application yields a new object, and
     * a change resets `syncsRun`.
     */
    private static ShadowContentResolver.Status seenStatus;
    /**
     * How many requests of `seenStatus` have already been run.
     */
    private static int syncsRun;

    private Host() {
    }

    /** On a device the working directory is /, so DataSyncTask's relative path lands in the app's folder. */
    public static void prepareAppFolder() {
        // A relative path, so the folder is made under the JVM's working directory.
        new File("data/data/com.torrarex.akc").mkdirs();
    }

    /**
     * Ends the app's process after a test, as the next start on a device begins with fresh static state:
     * Robolectric gives each test a new Application, but the app's singletons would outlive it.
     */
    public static void endProcess() {
        // The queue is stopped before the singleton holding it is cleared; an exception from
        // getting it is ignored.
        try {
            NetworkManager.getInstance().getRequestQueue().stop();
        } catch (Exception ignored) {
            // no queue was made
        }
        // Each named static field is set to null by reflection; a missing field fails the test
        // with AssertionError.
        clear(AKCApp.class, "instance");
        clear(PreferenceStore.class, "instance");
        clear(NetworkManager.class, "instance");
        clear(EncryptedDbHelper.class, "instance");
        clear(SyncAdapter.class, "context");
        clear(SyncAdapterService.class, "syncAdapter");
        clear(AesCrypto.class, "cachedKey");
        // Also restored, since it is static and not cleared to null like the fields above.
        AppConstants.cryptoKeyPrefix = "";
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in from the launcher as the user would (number, confirm, OTP from the server's SMS log), lets the host
     * run the first data download, and returns the screen that the login screen opened next.
     */
    public static Activity logIn(StubServer server, String mobile) {
        // The folder must exist before the first data sync writes into it.
        prepareAppFolder();
        LoginActivity login = next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        requestOtp(login, mobile);
        typeOtp(login, server.otpFor(mobile));
        // The app only requests the sync; it runs here, in place of the framework.
        waitFor(Host::syncRequested);
        runRequestedSyncs();
        // The login screen opens its next screen only after the sync's results arrive.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Logs in as the farmer whose location and crops the server holds, and confirms the crops: the home screen. */
    public static Activity logInToHome(StubServer server) {
        // This number's farmer has a stored location on the server, so crop selection follows
        // login.
        Activity crops = logIn(server, "9876543210");
        RecyclerView list = crops.findViewById(R.id.recycle_list);
        // Waits for the list to fill, because Done with no crops only shows a validation toast.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        crops.findViewById(R.id.btn_done).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(crops).peekNextStartedActivity() != null);
        return next(crops);
    }

    /** Types the number on the login screen, confirms it, and waits for the OTP fields. */
    public static void requestOtp(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.edt_mobile)).setText(mobile);
        // Login first shows a confirmation dialog; its done view sends the OTP request and reveals
        // the OTP fields.
        login.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_done).performClick();
        waitFor(() -> login.findViewById(R.id.rlt_otp).getVisibility() == View.VISIBLE);
    }

    public static void typeOtp(LoginActivity login, String otp) {
        int[] fields = {R.id.edt_otp_1, R.id.edt_otp_2, R.id.edt_otp_3, R.id.edt_otp_4, R.id.edt_otp_5, R.id.edt_otp_6};
        // One character per field; the OTP must have at least six characters or `substring`
        // throws.
        for (int i = 0; i < 6; i++) {
            ((EditText) login.findViewById(fields[i])).setText(otp.substring(i, i + 1));
        }
    }

    /** Whether the app asked for a sync that has not run yet. */
    public static boolean syncRequested() {
        Context context = RuntimeEnvironment.getApplication();
        // The account and authority are built from the same resources the app uses, so the status
        // found is the one the app's requests recorded.
        Account account = new Account(context.getString(R.string.app_name), context.getString(R.string.sync_account_type));
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, context.getString(R.string.content_authority));
        // When this is the status already run against, only requests beyond `syncsRun` count: 3
        // requests with 2 run gives true. For a new status object, any request counts.
        return status != null && status.syncRequests > (status == seenStatus ? syncsRun : 0);
    }

    /** Runs the sync adapter once for each ContentResolver.requestSync that Robolectric recorded. */
    public static void runRequestedSyncs() {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account(context.getString(R.string.app_name), context.getString(R.string.sync_account_type));
        String authority = context.getString(R.string.content_authority);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        if (status == null) {
            return;
        }
        // A new status object comes with a fresh Application, so its count restarts.
        if (status != seenStatus) {
            seenStatus = status;
            syncsRun = 0;
        }
        // Runs once per outstanding request, all with the last recorded extras and no content
        // provider client: 3 requests with 1 run gives two runs.
        while (syncsRun < status.syncRequests) {
            syncsRun++;
            new SyncAdapter(context).onPerformSync(account, status.syncExtras, authority, null, new SyncResult());
        }
    }

    /** Lets background threads finish while the main looper runs what they post, until done holds. */
    public static void waitFor(BooleanSupplier done) {
        // Gives up after 30 seconds so a stuck test fails instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs what background threads posted to the main looper, then sleeps so they can
            // continue.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs anything posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the activity shows, one a line (a field's hint where it is empty). */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that isn't shown, and everything under it, adds nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint; a view with neither adds no line.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                // Each text is indented by two spaces and ends the line.
                out.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the row of this name in the picker dialog the activity shows. */
    public static void pick(Activity activity, String name) {
        // The picker is a dialog fragment tagged "Location", added once the server's list arrives.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("Location") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Location");
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycle_list_view);
        // Without measure and layout the RecyclerView has no children; only rows inside the 1000
        // by 2000 area are created and searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.txt_location);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                // Returns only after the picker has been dismissed.
                waitFor(() -> activity.getFragmentManager().findFragmentByTag("Location") == null);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Starts the activity that the given one started last, as the framework would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Falls back to activities started through the application context.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            // The cast to T is unchecked; a wrong type fails where the caller uses the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Built with the started intent so its extras reach the new activity; `setup` takes it
            // to the resumed state.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
