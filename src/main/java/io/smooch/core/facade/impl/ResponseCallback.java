/*
 * Receives OkHttp results on OkHttp's worker thread and reposts them as tasks to the owning
 * transport's Handler. Each task carries the response handler and the request captured when the
 * call was enqueued.
 */
package io.smooch.core.facade.impl;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.smooch.core.facade.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class ResponseCallback implements Callback
{
	final ApiClient.ResponseHandler handler;
	final Request request;
	final OkHttpTransport owner;

	ResponseCallback(OkHttpTransport transport, ApiClient.ResponseHandler responseHandler, Request originalRequest)
	{
		this.owner = transport;
		this.handler = responseHandler;
		this.request = originalRequest;
	}

	@Override
	public void onFailure(Request request, IOException e)
	{
		final Map<String, String> headers = new HashMap<String, String>();
		// The failure task receives this callback and an empty header map.
		owner.handler.post(new FailureTask(this, headers));
	}

	@Override
	public void onResponse(Response response) throws IOException
	{
		final int responseCode = response.code();
		final Map<String, String> headers = new HashMap<>();
		// The body is read fully here, off the Handler thread, and each header name keeps only the
		// single value that response.header returns.
		final String body = response.body().string();

		for (String key : response.headers().names())
		{
			headers.put(key, response.header(key));
		}

		owner.handler.post(new SuccessTask(this, responseCode, headers, body));
	}
}
