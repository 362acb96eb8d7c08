/*
 * Blocking HTTP POST helpers that share one OkHttp client. Each public method builds a request
 * body, either a URL-encoded form or a multipart form, and hands it to post. post runs the call on
 * the calling thread and returns the response text, or null on a non-2xx status or any exception.
 * Null maps are accepted, and a null value is sent as an empty string.
 */
package com.garletor.common.util;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步HTTP请求，须在子线程调用。失败时返回null
 */
public class HttpUtils {

	/**
	 * One client serves every call, so its connection pool and threads are reused; OkHttpClient
	 * may be shared across threads.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * 以表单字段(UTF-8)POST参数，返回响应内容
	 */
	public static String httpPostQuest(String url, Map<String, String> params) {
		FormBody.Builder builder = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// valueOf turns a null value into an empty field, so null is never handed to the
				// builder.
				builder.add(entry.getKey(), valueOf(entry.getValue()));
			}
		}
		return post(url, builder.build());
	}

	/**
	 * multipart/form-data上传，files为 字段名->本地图片路径，fields为文本字段
	 */
	public static String upLoadFormFile(String url, Map<String, String> files, Map<String, String> fields) {
		return post(url, multipart(files, fields, false));
	}

	/**
	 * 聊天消息上传，files的字段名为image或voice
	 */
	public static String upLoadFormFile2(String url, Map<String, String> files, Map<String, String> fields) {
		return post(url, multipart(files, fields, true));
	}

	/**
	 * Text fields are added before file parts, so they come first in the body. When chat is set, a
	 * part keyed exactly voice is typed audio/amr. Every other file is sent as image/jpeg whatever
	 * its real format, as is every file when chat is false. Each part's filename is the last
	 * segment of its local path.
	 */
	private static RequestBody multipart(Map<String, String> files, Map<String, String> fields, boolean chat) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (fields != null) {
			for (Map.Entry<String, String> entry : fields.entrySet()) {
				builder.addFormDataPart(entry.getKey(), valueOf(entry.getValue()));
			}
		}
		if (files != null) {
			for (Map.Entry<String, String> entry : files.entrySet()) {
				File file = new File(entry.getValue());
				String type = chat && "voice".equals(entry.getKey()) ? "audio/amr" : "image/jpeg";
				builder.addFormDataPart(entry.getKey(), file.getName(),
						RequestBody.create(MediaType.parse(type), file));
			}
		}
		return builder.build();
	}

	private static String post(String url, RequestBody body) {
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = null;
		try {
			response = client.newCall(request).execute();
			// A status outside 200–299 is logged with its code and turned into null, the same
			// result as a network failure.
			if (!response.isSuccessful()) {
				LogUtil.e("http " + response.code() + " " + url);
				return null;
			}
			// Reads the whole body into memory as one string.
			return response.body().string();
		} catch (Exception e) {
			LogUtil.e("http error " + url + " " + e);
			return null;
		} finally {
			// Closing in finally releases the connection on every path, including after the body
			// was read.
			if (response != null) {
				response.close();
			}
		}
	}

	private static String valueOf(Object value) {
		return value == null ? "" : value.toString();
	}
}
