/*
 * Collects form fields and files and turns them into a POST request. With no files the fields
 * become a url-encoded form body; once any file is added, fields and files together become a
 * multipart/form-data body, each file typed from its name. build hands the body to OtherRequest
 * with a null params argument, since the fields already live in the body.
 */
package com.misarex.builder;

import com.misarex.request.OtherRequest;
import com.misarex.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A form POST: url-encoded fields, or multipart/form-data once a file is added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder>
{
    private List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addParams(String key, String val)
    {
        if (params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    /**
     * Replaces the map rather than merging, so fields added earlier with addParams are dropped;
     * later addParams calls write into the given map.
     */
    public PostFormBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file)
    {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build()
    {
        RequestBody body;
        // The encoding depends only on files: a single addFile call moves every field into the
        // multipart body.
        if (files.isEmpty())
        {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    // FormBody.Builder.add url-encodes name and value, so callers pass them
                    // unencoded.
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            body = builder.build();
        } else
        {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (FileInput input : files)
            {
                // The type is guessed from the name's extension, for example photo.jpg gives
                // image/jpeg; an unknown extension or a null result falls back to
                // application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(input.filename);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                // The part's filename is the one given to addFile, not the File's own name.
                builder.addFormDataPart(input.key, input.filename, RequestBody.create(mediaType, input.file));
            }
            body = builder.build();
        }
        return new OtherRequest(body, null, "POST", url, tag, null, headers).build();
    }

    private static class FileInput
    {
        String key;
        String filename;
        File file;

        FileInput(String key, String filename, File file)
        {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
