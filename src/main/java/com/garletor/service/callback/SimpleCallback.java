package com.garletor.service.callback;

import com.misarex.callback.HttpCallback;
import com.garletor.common.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Takes the reply body as text and logs it; errors are logged too.
 */
public class SimpleCallback extends HttpCallback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.e("response -->" + response);
    }

    @Override
    public void onError(Call call, Exception e) {
        LogUtil.e("onError -->" + e.toString());
    }
}
