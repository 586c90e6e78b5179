/*
 * Sends asynchronous GET, POST and PUT requests through OkHttp for the API client. Each method
 * builds a Request from the URL and a header map. POST and PUT add a Content-Type and a body
 * according to the chosen BodyFormat. The request is then enqueued with a ResponseCallback, which
 * hands results to this transport's Handler so they arrive on the thread that owns it.
 */
package io.smooch.core.facade.impl;

import android.net.Uri;
import android.os.Handler;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import io.smooch.core.facade.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class OkHttpTransport implements ApiClient.HttpClient
{
	public enum BodyFormat
	{
		JSON,
		URL_ENCODED
	}

	private final ApiClient.JsonSerializer marshaller;
	private final OkHttpClient client;
	private final BodyFormat format;
	final Handler handler;
	/**
	 * Filled once in the static block with one entry per BodyFormat, so lookups by format never
	 * return null.
	 */
	private static final Map<BodyFormat, String> contentTypes = new HashMap<>();
	private static final Map<BodyFormat, MediaType> mediaTypes = new HashMap<>();

	static
	{
		contentTypes.put(BodyFormat.JSON, "application/json");
		contentTypes.put(BodyFormat.URL_ENCODED, "application/x-www-form-urlencoded");

		mediaTypes.put(BodyFormat.JSON, MediaType.parse(contentTypes.get(BodyFormat.JSON)));
		mediaTypes.put(BodyFormat.URL_ENCODED, MediaType.parse(contentTypes.get(BodyFormat.URL_ENCODED)));
	}

	OkHttpTransport(ApiClient.JsonSerializer marshaller, Handler handler, BodyFormat format)
	{
		this.client = new OkHttpClient();
		this.marshaller = marshaller;
		this.handler = handler;
		this.format = format;
	}

	public OkHttpTransport(ApiClient.JsonSerializer marshaller, BodyFormat format)
	{
		// new Handler() binds to the calling thread's Looper, so this constructor must run on a
		// thread that has one, and responses are delivered there.
		this(marshaller, new Handler(), format);
	}

	/**
	 * For JSON the object is marshalled to text. For URL_ENCODED the caller must already pass a
	 * RequestBody, since it is only cast and the cast throws ClassCastException for anything else.
	 */
	private RequestBody buildBody(Object o)
	{
		RequestBody body = null;
		switch (format)
		{
			case JSON:
				body = RequestBody.create(mediaTypes.get(format), marshaller.marshal(o));
				break;
			case URL_ENCODED:
				body = RequestBody.class.cast(o);
				break;
		}
		return body;
	}
	private void enqueue(Request request, ApiClient.ResponseHandler handler)
	{
		client.newCall(request).enqueue(new ResponseCallback(this, handler, request));
	}

	@Override
	public void post(String url, Map<String, String> headers, Object body, ApiClient.ResponseHandler handler)
	{
		// Content-Type is set after the caller's headers, so it replaces any Content-Type the
		// caller passed.
		Request request = createRequestBuilder(url, headers)
				.header("Content-Type", contentTypes.get(format))
				.post(buildBody(body))
				.build();
		enqueue(request, handler);
	}

	@Override
	public void get(String url, Map<String, String> headers, Map<String, Object> parameters, ApiClient.ResponseHandler handler)
	{
		// Each parameter is appended as a query pair using its toString value; for example, /users
		// with {limit=10} gives /users?limit=10.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		if (parameters != null)
		{
			for (Map.Entry<String, Object> kv : parameters.entrySet())
			{
				builder.appendQueryParameter(kv.getKey(), kv.getValue().toString());
			}
		}

		Request request = createRequestBuilder(builder.build().toString(), headers)
				.get()
				.build();

		enqueue(request, handler);
	}

	@Override
	public void put(String url, Map<String, String> headers, Object body, ApiClient.ResponseHandler handler)
	{
		Request request = createRequestBuilder(url, headers)
				.header("Content-Type", contentTypes.get(format))
				.put(buildBody(body))
				.build();

		enqueue(request, handler);
	}

	protected Request.Builder createRequestBuilder(String url, Map<String, String> headers)
	{
		Request.Builder result = new Request.Builder();
		result.url(url);

		for (Map.Entry<String, String> kv : headers.entrySet())
		{
			result.header(kv.getKey(), kv.getValue());
		}

		return result;
	}
}
