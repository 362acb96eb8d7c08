package com.misarex.builder;

import com.misarex.request.RequestCall;

import java.util.Map;

/**
 * Common fields of the request builders; url() returns the concrete builder so calls chain.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>>
{
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    @SuppressWarnings("unchecked")
    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
