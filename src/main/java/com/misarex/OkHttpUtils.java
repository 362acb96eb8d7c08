/*
 * Creates one OkHttpClient and a Handler on the main looper, lazily on the first getInstance call.
 * get and post are static and only return new builders, so they do not create the instance
 * themselves.
 */
package com.misarex;

import android.os.Handler;
import android.os.Looper;

import com.misarex.builder.GetBuilder;
import com.misarex.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the request builders; holds the shared OkHttpClient and the main-thread
 * handler that delivers the callbacks.
 */
public class OkHttpUtils
{
    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    private OkHttpUtils()
    {
        mOkHttpClient = new OkHttpClient();
        // Bound to the main looper, so anything posted to it runs on the UI thread whatever thread
        // posts it.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls still create exactly one instance.
     */
    public static synchronized OkHttpUtils getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    public Handler getDelivery()
    {
        return mDelivery;
    }
}
