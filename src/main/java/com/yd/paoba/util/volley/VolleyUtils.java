/*
 * Static helpers that send string requests through one shared Volley queue. The async methods wrap
 * a VolleyCallBack in Volley listeners and return at once. The sync methods use a RequestFuture as
 * both listener and error listener and block on get. Every sender adds to mQueue, so
 * newRequestQueue must run before any of them.
 */
package com.yd.paoba.util.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.yd.paoba.util.L;

import java.util.Map;

public class VolleyUtils {
    /**
     * Shared by all senders; stays null until newRequestQueue is called, and adding to it while
     * null throws NullPointerException.
     */
    private static RequestQueue mQueue;
    private static String TAG = "VolleyUtils";


    /**
     * Creates the queue on first call and returns the same one afterwards; later contexts are
     * ignored.
     */
    public static RequestQueue newRequestQueue(Context context) {
        if(mQueue == null){
            mQueue = Volley.newRequestQueue(context);
        }
        return mQueue;
    }

    public static void asyPostJoRequest(String url, String str, final VolleyCallBack callBack) {
        L.d(TAG, "====str===" + str);
        PostJsonRequest request = new PostJsonRequest(url, str,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String resp) {

                        // A null callBack is allowed; the result is then dropped.
                        if (callBack != null)
                            callBack.onResponse(resp);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (callBack != null)
                    callBack.onError(arg0);
            }
        });

        mQueue.add(request);
    }

    public static void asyGetStrRequest(String url, final VolleyCallBack callBack) {
        L.d(TAG, "====asyGetStrRequest==" + url);
        GetStringRequest request = new GetStringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String resp) {
                if (callBack != null) {
                    callBack.onResponse(resp);
                    L.d(TAG, "====asyGetStrRequest==resp===="+resp);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (callBack != null)
                    callBack.onError(arg0);
            }
        });

        mQueue.add(request);
    }

    /**
     * Blocks until the reply arrives or retries run out. Do not call on the main thread: Volley
     * delivers to the future through the main thread, so get would never return.
     */
    public static String synGetStrRequest(String url) {
        String result = "";
        RequestFuture<String> future = RequestFuture.newFuture();
        GetStringRequest request = new GetStringRequest(url, future, future);
        mQueue.add(request);
        L.d(TAG, "===synGetStrRequest==" + url);
        try {
            result = future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see it.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string means either an empty reply or any failure, since errors are only
        // printed.
        return result;
    }

    public static String synPostJoRequest(String url, String str) {
        L.d(TAG, "==synPostJoRequest=======url===" + url);
        L.d(TAG, "==synPostJoRequest========str===" + str);
        String result = "";
        RequestFuture<String> future = RequestFuture.newFuture();
        PostJsonRequest request = new PostJsonRequest(url, str, future, future);
        mQueue.add(request);
        try {
            // get has no timeout; it waits through all retries, and any error ends in the catch
            // with "" returned.
            result = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same blocking rules as synGetStrRequest; the map is form-encoded when the request is built.
     */
    public static String synPostaMapRequest(String url, Map<String, String> map) {
        L.d(TAG, "==synPostaMapRequest=======url===" + url);
        L.d(TAG, "==synPostaMapRequest========map===" + map);
        String result = "";
        RequestFuture<String> future = RequestFuture.newFuture();
        PostMapRequest request = new PostMapRequest(url, map, future, future);
        mQueue.add(request);
        try {
            result = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
