/*
 * Runnable that reports a request with no answer: it gives the caller's handler code 0, the
 * headers it was built with, and a null body.
 */
package io.smooch.core.facade.impl;

import java.util.Map;

/**
 * Tells the caller's handler that a request got no answer: code 0 and no body.
 */
class FailureTask implements Runnable
{
	final ResponseCallback callback;
	final Map<String, String> headers;

	FailureTask(ResponseCallback callback, Map<String, String> headers)
	{
		this.callback = callback;
		this.headers = headers;
	}

	@Override
	public void run()
	{
		callback.handler.onResponse(0, headers, null);
	}
}
