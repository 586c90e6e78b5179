/*
 * Decodes a token response body into IdResponse through the owning StripeTokenClient's serializer
 * and delivers it as a StripeTokenResponse. With no callback, nothing is decoded.
 */
package io.smooch.core.facade;

import io.smooch.core.model.IdResponse;
import io.smooch.core.model.response.StripeTokenResponse;

import java.util.Map;

class StripeTokenResponseHandler implements ApiClient.ResponseHandler {
  final StripeTokenClient stripeTokenClient;
  final ResponseCallback callback;

  StripeTokenResponseHandler(StripeTokenClient stripeTokenClient, ResponseCallback callback) {
    this.stripeTokenClient = stripeTokenClient;
    this.callback = callback;
  }

  @Override
  public void onResponse(int code, Map<String, String> headers, String body) {
    if (callback != null) {
      callback.onResponse(new StripeTokenResponse(code, headers,
          stripeTokenClient.apiClient.serializer.unmarshal(body, IdResponse.class)));
    }
  }
}
