/*
 * Sends a built OkHttp request asynchronously on OkHttpUtils' shared client and reports each stage
 * to an HttpCallback. Every callback except parsing is posted to the delivery Handler, so UI code
 * runs on that Handler's thread. parseNetworkResponse runs on OkHttp's worker thread. Network
 * failures, non-2xx replies and parse exceptions all go through sendFailResult, so a request ends
 * with onResponse or onError, then onAfter.
 */
package com.misarex.request;

import android.os.Handler;

import com.misarex.OkHttpUtils;
import com.misarex.callback.HttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute() sends it asynchronously and reports through the callback.
 */
public class RequestCall
{
    private Request request;

    public RequestCall(Request request)
    {
        this.request = request;
    }

    /**
     * onBefore first, then parseNetworkResponse (worker thread), then onResponse or onError, and
     * onAfter last. A reply whose HTTP code is not 2xx is an error.
     */
    @SuppressWarnings("unchecked")
    public void execute(final HttpCallback callback)
    {
        // Fetched once, so the before, success and failure posts all share one Handler queue.
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        // onBefore is posted before the call is enqueued. On this in-order queue it therefore runs
        // ahead of anything the network thread posts later.
        delivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onBefore(request);
            }
        });
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFailResult(call, e, callback, delivery);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // isSuccessful is true only for codes 200 to 299. A 404, for example, becomes
                    // an IOException naming the code, and parseNetworkResponse is never called.
                    if (!response.isSuccessful())
                    {
                        sendFailResult(call, new IOException("request failed, response code is " + response.code()), callback, delivery);
                        return;
                    }
                    // Parsing happens here on the OkHttp thread, before finally closes the
                    // response; only the parsed result is handed to the Handler.
                    final Object result = callback.parseNetworkResponse(response);
                    delivery.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onResponse(result);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e)
                {
                    sendFailResult(call, e, callback, delivery);
                } finally
                {
                    // Runs on every path, including the early return for a failed status, so the
                    // response is always released.
                    response.close();
                }
            }
        });
    }

    /**
     * onError and onAfter share one Runnable, so no other posted task can run between them.
     */
    private void sendFailResult(final Call call, final Exception e, final HttpCallback callback, Handler delivery)
    {
        delivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }
}
