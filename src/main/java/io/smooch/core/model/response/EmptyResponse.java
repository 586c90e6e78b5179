/*
 * Answer with no body: the body is always null, so only the code and headers carry information.
 */
package io.smooch.core.model.response;

import java.util.Map;

public class EmptyResponse extends ApiResponse<Void>
{
  public EmptyResponse(int statusCode, Map<String, String> headers)
  {
    super(statusCode, headers, null);
  }
}
