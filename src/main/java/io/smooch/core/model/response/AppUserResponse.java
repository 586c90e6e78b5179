/*
 * Answer that carries an app user, plus a poll interval. The constructor does not take the
 * interval, so it must be set afterwards and reads 0 until then.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.AppUser;

import java.util.Map;

public class AppUserResponse extends ApiResponse<AppUser>
{
  private int pollInterval;

  public AppUserResponse(int statusCode, Map<String, String> headers, AppUser body)
  {
    super(statusCode, headers, body);
  }

  /**
   * @return the seconds the server asks to wait before fetching again; 0 when it gave none.
   */
  public int getPollInterval()
  {
    return pollInterval;
  }

  public void setPollInterval(int pollInterval)
  {
    this.pollInterval = pollInterval;
  }
}
