/*
 * Sends card details as form fields to the Stripe tokens endpoint and returns the decoded id
 * through StripeTokenResponseHandler.
 */
package io.smooch.core.facade;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import io.smooch.core.CreditCard;
import io.smooch.core.model.response.StripeTokenResponse;

public class StripeTokenClient {
  final ApiClient apiClient;

  public StripeTokenClient(ApiClient apiClient) {
    this.apiClient = apiClient;
    // The given ApiClient's base URL is overwritten, so it should not be shared with Smooch calls.
    apiClient.setBaseUrl("api.stripe.com");
  }

  public void createToken(CreditCard creditCard, ResponseCallback<StripeTokenResponse> callback) {
    // Expiry values are turned into strings by concatenating with "", so 2020 becomes "2020".
    RequestBody requestBody =
        new FormEncodingBuilder()
            .add("card[number]", creditCard.getCardNumber())
            .add("card[exp_year]", "" + creditCard.getExpYear())
            .add("card[exp_month]", "" + creditCard.getExpMonth())
            .add("card[cvc]", creditCard.getSecurityCode())
            .build();

    // A ready-built form RequestBody is passed as the payload object.
    apiClient.post("/v1/tokens", requestBody, new StripeTokenResponseHandler(this, callback));
  }
}
