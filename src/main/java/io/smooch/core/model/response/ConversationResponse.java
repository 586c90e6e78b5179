package io.smooch.core.model.response;

import io.smooch.core.model.ConversationResponseModel;

import java.util.Map;

public class ConversationResponse extends ApiResponse<ConversationResponseModel>
{
  private int pollInterval;

  public ConversationResponse(int statusCode, Map<String, String> headers, ConversationResponseModel body)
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
