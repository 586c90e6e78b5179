/*
 * Runnable that holds one answer's status code, headers and body, and when run passes them
 * unchanged to the handler held by the callback. It runs on whichever thread executes it.
 */
package io.smooch.core.facade.impl;

import java.util.Map;

/**
 * Hands one answer's code, headers and body to the caller's handler.
 */
class SuccessTask implements Runnable
{
	final ResponseCallback callback;
	final int responseCode;
	final Map<String, String> headers;
	final String body;

	SuccessTask(ResponseCallback callback, int responseCode, Map<String, String> headers, String body)
	{
		this.callback = callback;
		this.responseCode = responseCode;
		this.headers = headers;
		this.body = body;
	}

	@Override
	public void run()
	{
		callback.handler.onResponse(responseCode, headers, body);
	}
}
