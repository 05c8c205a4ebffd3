/*
 * Loads the mandi list for a MandiAdapter. doInBackground only queues a Volley request, and the
 * reply comes back through onResponse or onErrorResponse. A parsed reply has its DT entries
 * grouped by location, and each group is sorted by date and labelled with its location. The groups
 * are then sorted by distance into the adapter's shared mandiDetails list and pushed back with
 * setMandiDetails. A null reply, a parse or processing exception, or a network error each show the
 * mandi_error toast and call adapter.reloadData().
 */
package com.torrarex.akc.network;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.torrarex.akc.R;
import com.torrarex.akc.adapter.MandiAdapter;
import com.torrarex.akc.ui.MandiActivity;
import com.torrarex.akc.utils.ErrorMessages;
import com.torrarex.akc.utils.NetworkManager;
import com.torrarex.akc.utils.ViewAnimationHelper;
import com.torrarex.akc.webentity.WeMandiDetails;
import com.torrarex.akc.webentity.WeMandiList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MandiListLoader extends AsyncTask implements Response.ErrorListener, Response.Listener<String> {
    private static final String TAG = MandiListLoader.class.getSimpleName();
    private Context context;
    private String url;
    private MandiAdapter adapter;
    /**
     * Filled by populateMandis once a reply is parsed; fetchDetails returns whatever it holds at
     * the moment the request is queued.
     */
    private WeMandiDetails details;

    public MandiListLoader(Context context, MandiAdapter adapter, String url) {
        this.context = context;
        this.url = url;
        this.adapter = adapter;
    }

    /**
     * Queues the request and returns at once, without waiting. On a first run this returns null,
     * because the reply is handled later by onResponse.
     */
    private WeMandiDetails fetchDetails() {
        final MandiRequest request = new MandiRequest(url, this, this);
        NetworkManager.getInstance().addToQueue(request);
        return details;
    }

    /**
     * Any exception thrown inside the try, whether from Gson or from the grouping, ends in the
     * same toast and reload as a null response.
     */
    private void populateMandis(String response) {
        if (response != null) {
            final Type mandiDetailsType = new MandiDetailsTypeToken().getType();
            final Gson gson = new Gson();
            try {
                details = gson.fromJson(response, mandiDetailsType);
                // The flag is set before the dialog is dismissed, so the adapter can tell this
                // dismissal was intended.
                adapter.dismissProgress = true;
                adapter.progressDialog.dismiss();
                if (details != null) {
                    final List<WeMandiList> mandis = details.getDT();
                    // Cleared before refilling so that a reload replaces the old groups instead of
                    // adding to them.
                    adapter.mandiDetails.clear();
                    // group the entries by their location
                    final HashMap<String, List<WeMandiList>> byLocation = new HashMap<>();
                    // Builds one list per distinct location in reply order. For example, entries
                    // at A, B, A give A holding the first and third entries and B holding the
                    // second.
                    for (WeMandiList mandi : mandis) {
                        final String location = mandi.getLocation();
                        if (!byLocation.keySet().contains(location)) {
                            final List<WeMandiList> entries = new ArrayList<>();
                            entries.add(mandi);
                            byLocation.put(location, entries);
                            continue;
                        }
                        final List<WeMandiList> entries = byLocation.get(location);
                        entries.add(mandi);
                        byLocation.put(location, entries);
                    }
                    // An empty DT list leaves mandiDetails empty, and setMandiDetails below still
                    // runs with it.
                    if (!byLocation.isEmpty()) {
                        // HashMap iteration order is arbitrary, so the group order here does not
                        // matter; the sort by distance below fixes the final order.
                        for (String location : byLocation.keySet()) {
                            final WeMandiDetails group = new WeMandiDetails();
                            group.setMandiName(location);
                            final List<WeMandiList> entries = byLocation.get(location);
                            // Sorts the group's own list in place, and that list then becomes the
                            // group's DT.
                            Collections.sort(entries, new MandiAdapter.DateComparator());
                            group.setDT(entries);
                            // Each group takes the distance of its first entry after sorting with
                            // DateComparator. The groups are then ordered by
                            // DistanceComparator.
                            group.setDistance(entries.get(0).getDistance());
                            adapter.mandiDetails.add(group);
                        }
                        Collections.sort(adapter.mandiDetails, new MandiAdapter.DistanceComparator());
                    }
                }
                // Runs even when details is null or has no entries, so the adapter is refreshed
                // with the empty, cleared list.
                adapter.setMandiDetails(adapter.mandiDetails);
                // firstLoad limits the slide-in animation to the first successful load; later
                // reloads skip it.
                if (adapter.firstLoad) {
                    adapter.firstLoad = false;
                    final MandiActivity activity = adapter.activity;
                    ViewAnimationHelper.showAnimated(activity.recyclerView, activity.getApplicationContext(), R.anim.slide_in_from_bottom, 700);
                }
            } catch (Exception e) {
                Toast.makeText(context, context.getResources().getString(R.string.mandi_error), Toast.LENGTH_SHORT).show();
                adapter.reloadData();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.mandi_error), Toast.LENGTH_SHORT).show();
            adapter.reloadData();
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The returned message is not used; the user only sees the generic mandi_error toast.
        ErrorMessages.getErrorMessage(context, error);
        Toast.makeText(context, context.getResources().getString(R.string.mandi_error), Toast.LENGTH_SHORT).show();
        adapter.reloadData();
    }

    @Override
    public final void onResponse(String response) {
        populateMandis(response);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchDetails();
    }
}
