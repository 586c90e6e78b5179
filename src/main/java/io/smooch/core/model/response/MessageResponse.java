/*
 * Carries an API reply whose body is a MessageResponseModel, handing status code, headers and body
 * unchanged to the ApiResponse constructor.
 */
package io.smooch.core.model.response;

import io.smooch.core.model.MessageResponseModel;

import java.util.Map;

public class MessageResponse extends ApiResponse<MessageResponseModel>
{
  public MessageResponse(int statusCode, Map<String, String> headers, MessageResponseModel body)
  {
    super(statusCode, headers, body);
  }
}
