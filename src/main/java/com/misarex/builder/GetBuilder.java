package com.misarex.builder;

import com.misarex.request.OtherRequest;
import com.misarex.request.RequestCall;

/**
 * A GET request; params, if any, are added to the url's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder>
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "GET", url, tag, params, headers).build();
    }
}
