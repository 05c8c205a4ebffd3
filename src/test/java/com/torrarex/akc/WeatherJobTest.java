/*
 * Tests the weather screen opened from the home tile. The tests check the location line built from
 * the stored farmer, the today tab's condition and felt temperature, and the forecast tab's rows.
 * They then change the village through LocationSelectionActivity, whose result is handed back by
 * hand. Further tests cover a missing stored location filled in by a picker reply, a screen left
 * while loading, and a server error. Waits poll view visibility, since the weather arrives
 * asynchronously after the screen opens.
 */
package com.torrarex.akc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrarex.akc.db.FarmerTable;
import com.torrarex.akc.ui.LocationSelectionActivity;
import com.torrarex.akc.ui.WeatherActivity;
import com.torrarex.akc.utils.NetworkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherJobTest {

    @After
    public void endProcess() {
        Host.endProcess();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the today tab that the screen shows now. */
    private static View today(WeatherActivity weather) {
        ViewPager pager = weather.findViewById(R.id.weather_view_pager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    @Test
    public void todayForecastAndChangedVillage() {
        Activity home = Host.logInToHome(StubServer.start());
        home.findViewById(R.id.rel_weather).performClick();
        WeatherActivity weather = Host.next(home);
        assertEquals("Jagner, Kheragarh, Agra, Uttar Pradesh", text(weather.getWindow().getDecorView(), R.id.txt_location));
        Host.waitFor(() -> weather.findViewById(R.id.rel_weather_tabs).getVisibility() == View.VISIBLE);
        assertEquals(weather.getString(R.string.hot), text(today(weather), R.id.txt_weather_condition));
        // The felt temperature and its label share one text view, split by a newline.
        assertEquals("35 °C\n" + weather.getString(R.string.feels_like), text(today(weather), R.id.txt_feels_like));

        TabLayout tabs = weather.findViewById(R.id.weather_tabs);
        tabs.getTabAt(1).select();
        Host.waitFor(() -> weather.findViewById(R.id.recycle_list_product) != null);
        RecyclerView forecast = weather.findViewById(R.id.recycle_list_product);
        // The forecast tab lists four days; child 1 is the second day.
        assertEquals(4, forecast.getAdapter().getItemCount());
        forecast.measure(0, 0);
        forecast.layout(0, 0, 1000, 4000);
        View rain = forecast.getChildAt(1);
        assertEquals(weather.getString(R.string.hot_rain), text(rain, R.id.txt_weather_condition));
        assertEquals("21 °C", text(rain, R.id.txt_min_temp_value));
        assertEquals("6mm", text(rain, R.id.txt_rain_value));

        weather.findViewById(R.id.txt_location).performClick();
        // Peeking keeps the request intent, so the same one can carry the result back below;
        // weather opens the picker with flag 1.
        Intent asked = shadowOf(weather).peekNextStartedActivityForResult().intent;
        assertEquals(1, asked.getIntExtra("flag", 0));
        LocationSelectionActivity location = Host.next(weather);
        location.findViewById(R.id.edt_tehsil).performClick();
        Host.pick(location, "Fatehabad");
        location.findViewById(R.id.edt_village).performClick();
        Host.pick(location, "Rampura");
        location.findViewById(R.id.btn_proceed).performClick();
        assertTrue(location.isFinishing());
        // The picker's result code and intent are delivered to the weather screen by hand, with
        // the request that started it.
        shadowOf(weather).receiveResult(asked, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        // The new village reloads the forecast, and the condition changes to warm.
        Host.waitFor(() -> text(today(weather), R.id.txt_weather_condition).equals(weather.getString(R.string.warm)));
        assertEquals("Rampura, Fatehabad, Agra, Uttar Pradesh", text(weather.getWindow().getDecorView(), R.id.txt_location));
    }

    @Test
    public void noStoredLocationThenAPickedVillage() {
        Activity home = Host.logInToHome(StubServer.start());
        home.getContentResolver().delete(FarmerTable.CONTENT_URI, null, null);
        home.findViewById(R.id.rel_weather).performClick();
        WeatherActivity weather = Host.next(home);
        // With no stored location the data message shows instead of the tabs.
        Host.waitFor(() -> weather.findViewById(R.id.txt_data).getVisibility() == View.VISIBLE);

        // the picker's reply, as LocationSelectionActivity gives it for a picked village
        weather.findViewById(R.id.txt_location).performClick();
        // The reply carries each level's name and code, under the keys the picker uses.
        shadowOf(weather).receiveResult(shadowOf(weather).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("STATE", "Uttar Pradesh").putExtra("state_code", "09").putExtra("DISTRICT", "Agra")
                        .putExtra("district_code", "0901").putExtra("TEHSIL", "Kheragarh").putExtra("tehsil_code", "090101")
                        .putExtra("VILLAGE", "Jagner").putExtra("village_code", "09010101"));
        Host.waitFor(() -> weather.findViewById(R.id.rel_weather_tabs).getVisibility() == View.VISIBLE);
        assertEquals("Jagner, Kheragarh, Agra, Uttar Pradesh", text(weather.getWindow().getDecorView(), R.id.txt_location));
    }

    @Test
    public void leavingWhileLoadingClosesTheDialog() {
        Activity home = Host.logInToHome(StubServer.start());
        AtomicBoolean ended = new AtomicBoolean();
        // The listener is called when a request ends, so the flag shows that the weather request
        // has finished.
        NetworkManager.getInstance().getRequestQueue().addRequestFinishedListener(request -> ended.set(true));
        home.findViewById(R.id.rel_weather).performClick();
        ActivityController<WeatherActivity> weather = Robolectric.buildActivity(WeatherActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // The dialog is taken before the teardown so its state can be checked afterwards.
        Dialog loading = ShadowDialog.getLatestDialog();
        weather.pause().stop().destroy();
        assertFalse(loading.isShowing());
        Host.waitFor(ended::get);   // the process ends after the request, as the stand-in serves one TLS handshake at a time
    }

    @Test
    public void serverErrorShowsWeatherError() {
        Activity home = Host.logInToHome(StubServer.start());
        ContentValues saiyan = new ContentValues();
        saiyan.put("village_code", "09010102");   // a village the server holds no weather for
        home.getContentResolver().update(FarmerTable.CONTENT_URI, saiyan, null, null);
        home.findViewById(R.id.rel_weather).performClick();
        WeatherActivity weather = Host.next(home);
        Host.waitFor(() -> weather.findViewById(R.id.txt_data).getVisibility() == View.VISIBLE);
        assertEquals(weather.getString(R.string.weather_error), ShadowToast.getTextOfLatestToast());
        // On error the tabs stay hidden.
        assertEquals(View.GONE, weather.findViewById(R.id.rel_weather_tabs).getVisibility());
    }
}
