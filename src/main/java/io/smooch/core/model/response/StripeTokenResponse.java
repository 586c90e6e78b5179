/*
 * Answer whose body is an id response. It only fixes the body type.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.IdResponse;

import java.util.Map;

public class StripeTokenResponse extends ApiResponse<IdResponse>
{
  public StripeTokenResponse(int statusCode, Map<String, String> headers, IdResponse body)
  {
    super(statusCode, headers, body);
  }
}
