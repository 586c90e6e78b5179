/*
 * Turns a RetrofitError into a plain Exception whose message names the failure category. Network
 * failures and HTTP 4xx or 5xx statuses get their own text, and everything else becomes "Error".
 */
package com.gartanix.ceknpwp.service;

import android.content.Context;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class RetrofitErrorHandler implements ErrorHandler {

    private final static String TAG = "RetrofitErrorHandler";
    private Context ctx;

    @Override
    public Throwable handleError(RetrofitError cause) {
        String errorDescription;

        if (cause.getKind() == RetrofitError.Kind.NETWORK) {
            errorDescription = "Network Error";
        } else {
            if (cause.getKind() == RetrofitError.Kind.HTTP) {
                // For example, 404 gives "Client Error: 404", 503 gives "Server Error: 503", and a
                // status such as 302 falls through to "Error".
                if (cause.getResponse().getStatus() >= 400 && cause.getResponse().getStatus() < 500) {
                    errorDescription = "Client Error: " + cause.getResponse().getStatus();
                } else if (cause.getResponse().getStatus() >= 500 && cause.getResponse().getStatus() < 600) {
                    errorDescription = "Server Error: " + cause.getResponse().getStatus();
                } else {
                    errorDescription = "Error";
                }
            } else {
                errorDescription = "Error";
            }
        }

        return new Exception(errorDescription);
    }
}
