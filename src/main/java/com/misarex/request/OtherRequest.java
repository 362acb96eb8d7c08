/*
 * Turns stored request settings into an OkHttp Request and wraps it in a RequestCall. build()
 * picks the body first: requestBody if set, otherwise content as UTF-8 plain text. Only when
 * neither gives a body do the params go into the URL query. Headers, when given, replace the
 * builder's whole header set.
 */
package com.misarex.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with any method (GET, HEAD, POST, PUT, DELETE, PATCH). The body is requestBody, or
 * content sent as plain text; without a body the params go into the url's query.
 */
public class OtherRequest
{
    /**
     * Parsed once and shared by every instance; used only for bodies made from content.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String content;
    private String method;
    private String url;
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers)
    {
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
    }

    public RequestCall build()
    {
        // requestBody takes priority, so content is used only when requestBody is null.
        RequestBody body = requestBody;
        if (body == null && content != null)
        {
            body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        // HttpUrl.get throws IllegalArgumentException when url is not a valid http or https URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (body == null && params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // OkHttp's method() rejects a null body for POST, PUT and PATCH and a non-null body for
        // GET and HEAD, so method must agree with whether a body was set.
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag).method(method, body);
        if (headers != null)
        {
            // Headers.of throws on a null name or value in the map.
            builder.headers(Headers.of(headers));
        }
        return new RequestCall(builder.build());
    }
}
