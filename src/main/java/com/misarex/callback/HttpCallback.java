package com.misarex.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What RequestCall reports. parseNetworkResponse runs on OkHttp's worker thread, the others on
 * the main thread: onBefore, onResponse or onError, onAfter. Upload progress is not reported.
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
     * Upload progress, for callbacks that override it; RequestCall does not report it.
     */
    public void inProgress(float progress)
    {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
