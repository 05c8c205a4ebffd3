/*
 * Holds one Volley RequestQueue for the whole process and answers connectivity checks. initialize
 * must run before getInstance, which otherwise throws UninitializedException; later initialize
 * calls keep the first context. The queue is created lazily on first use. Every request added
 * through addToQueue gets the same two-minute policy with no retries.
 */
package com.torrarex.akc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.torrarex.akc.exception.UninitializedException;

/**
 * Class which handles all communication with webservice
 */
public class NetworkManager {
    /**
     * 1000 * 60 * 2 gives 120000 ms.
     */
    private static final int TIMEOUT_MS = 1000 * 60 * 2; // 2 minutes

    private static NetworkManager instance;

    private RequestQueue requestQueue;

    private Context context;

    private DefaultRetryPolicy retryPolicy;

    /**
     * Constructor called once through initialize
     *
     * @param context context used by the manager
     */
    private NetworkManager(Context context) {
        this.context = context;
        // With zero retries each request is sent once and fails after the 120000 ms timeout, so
        // the backoff multiplier never comes into play.
        this.retryPolicy = new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * Obtain instance from network manager
     *
     * @return network manager
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            throw new UninitializedException(NetworkManager.class);
        }
        return instance;
    }

    /**
     * Initialize network manager. Later calls return the existing instance
     *
     * @param context the context used to initialize
     * @return the initialised network manager
     */
    public static NetworkManager initialize(final Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    /**
     * Send request with given retry policy
     *
     * @param r           request to send
     * @param retryPolicy retry policy for the request
     */
    private <T> void enqueue(Request<T> r, RetryPolicy retryPolicy) {
        r.setRetryPolicy(retryPolicy);
        getRequestQueue().add(r);
    }

    /**
     * Add request to queue with the default retry policy
     *
     * @param req request to send
     * @param <T> response type of the request
     */
    public final <T> void addToQueue(Request<T> req) {
        req.setRetryPolicy(retryPolicy);
        getRequestQueue().add(req);
    }

    /**
     * Get request queue
     *
     * @return current request request queue
     */
    public synchronized final RequestQueue getRequestQueue() {
        // Synchronized so two threads asking at the same moment cannot each build a queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    /**
     * Checks if network is available
     *
     * @return true if network is available, false otherwise
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
