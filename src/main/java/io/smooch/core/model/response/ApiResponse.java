/*
 * Generic holder for one answer: the status code, the headers as a string map, and a body already
 * converted to type T. The subclasses only fix T, and one of them adds a poll interval.
 */
package io.smooch.core.model.response;

import java.util.Map;

/**
 * The status code, headers and parsed body of one answer; code 0 means the request got no answer.
 */
public class ApiResponse<T>
{
  private final int statusCode;
  private final Map<String, String> headers;
  private final T body;

  public ApiResponse(int statusCode, Map<String, String> headers, T body)
  {
    this.statusCode = statusCode;
    this.headers = headers;
    this.body = body;
  }

  public int getStatusCode()
  {
    return statusCode;
  }

  public Map<String, String> getHeaders()
  {
    return headers;
  }

  public T getBody()
  {
    return body;
  }

  /**
   * True only for 200 to 299. For example, 204 passes, while 0 (no answer) and 304 both fail.
   */
  public boolean isSuccessful()
  {
    return statusCode >= 200 && statusCode < 300;
  }
}
