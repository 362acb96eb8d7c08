package com.misarex.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What RequestCall reports. parseNetworkResponse runs on OkHttp's worker thread, the others on
 * the main thread: onBefore, inProgress while a body uploads, onResponse or onError, onAfter.
 */
public abstract class HttpCallback<T>
{
    public void onBefore(Request request)
    {
    }

    public void onAfter()
    {
    }

    /**
     * @param progress share of the request body sent, 0 to 1
     */
    public void inProgress(float progress)
    {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
