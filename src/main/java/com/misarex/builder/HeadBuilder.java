/*
 * Reuses the GET builder's collected url, tag, params and headers to build a request with method
 * HEAD.
 */
package com.misarex.builder;

import com.misarex.request.OtherRequest;
import com.misarex.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers).build();
    }
}
