/*
 * Answer whose body is the app's init response. It only fixes the body type.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.AppInitResponse;

import java.util.Map;

public class InitResponse extends ApiResponse<AppInitResponse>
{
  public InitResponse(int statusCode, Map<String, String> headers, AppInitResponse body)
  {
    super(statusCode, headers, body);
  }
}
