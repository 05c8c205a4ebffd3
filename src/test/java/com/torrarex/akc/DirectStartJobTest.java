/*
 * Starts a screen and a service directly instead of reaching them by navigation. The crop options
 * screen is checked for the crop info mode each choice passes. `LoginService` is checked for the
 * status codes its `ResultReceiver` gets. `post` gathers those codes and leaves the last result
 * bundle in the static `reply`.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.os.ResultReceiver;

import com.torrarex.akc.services.LoginService;
import com.torrarex.akc.ui.CropInfoActivity;
import com.torrarex.akc.ui.CropOptionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The screen and the service that nothing in the app starts; the manifest registers both. */
@RunWith(RobolectricTestRunner.class)
public class DirectStartJobTest {

    @After
    public void endProcess() {
        // Resets the app's static state between tests.
        Host.endProcess();
    }

    @Test
    public void cropOptionsOpenCropInfoInEitherMode() {
        // Built directly from Robolectric, with no login before it.
        CropOptionActivity options = Robolectric.buildActivity(CropOptionActivity.class).setup().get();
        int[] choices = {R.id.lnr_problems, R.id.lnr_cultivation_practices};
        for (int i = 0; i < choices.length; i++) {
            options.findViewById(choices[i]).performClick();
            Intent info = shadowOf(options).getNextStartedActivity();
            assertEquals(CropInfoActivity.class.getName(), info.getComponent().getClassName());
            // The mode is the choice's place plus one: problems gives 1, cultivation practices
            // gives 2.
            assertEquals(i + 1, info.getIntExtra("crop_info", 0));
        }
    }

    @Test
    public void loginServiceReportsStartedThenSuccessOrError() {
        // The stub server must be running for the service's requests to be answered.
        StubServer.start();
        assertEquals(Arrays.asList(LoginService.STATUS_STARTED, LoginService.STATUS_SUCCESS),
                post("http://api.agriapp.example/akc-ws/login"));
        // `reply` holds the bundle of the last result, here the success, whose response is the
        // server's empty JSON object.
        assertEquals("{}", reply.getString("response"));
        assertEquals(Arrays.asList(LoginService.STATUS_STARTED, LoginService.STATUS_ERROR),
                post("http://api.agriapp.example/akc-ws/unknown"));
    }

    /**
     * Written by the receiver on the main looper and read after `post` returns, so it reflects
     * only the latest call.
     */
    private static Bundle reply;

    private static List<Integer> post(String url) {
        List<Integer> codes = new ArrayList<>();
        // Results go through the main looper, which `Host.waitFor` idles, so codes arrive while
        // the test waits.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                codes.add(code);
                reply = data;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginService.class)
                .putExtra("url", url).putExtra("receiver", receiver);
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(LoginService.class, intent).create().startCommand(0, 1);
        // Two codes are expected per call: started, then either success or error.
        Host.waitFor(() -> codes.size() == 2);
        return codes;
    }
}
