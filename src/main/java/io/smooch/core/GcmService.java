/*
 * Receives GCM pushes and shows a local notification for those the payload marks as coming from
 * Smooch. The message arrives as JSON under the "message" key and is deserialized into the model
 * Message before display.
 */
package io.smooch.core;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import io.smooch.core.facade.ApiClient;
import io.smooch.core.facade.ClientFactory;
import io.smooch.core.utils.StringUtils;

public class GcmService
  extends GcmListenerService
{
  private final ApiClient.JsonSerializer
    serializer =
      ClientFactory.createSerializer();

  @Override
  public void onMessageReceived(String from, Bundle data)
  {
    // Only the exact string "true" under "smoochNotification" counts, so pushes from other senders
    // are ignored.
    boolean smoochNotification =
      StringUtils.equals(
        data.getString("smoochNotification"),
        "true"
      );

    if (smoochNotification)
    {
      // Fetch the message content
      String
        jsonMessage =
          data.getString("message");

      // Deserialize the message object
      io.smooch.core.model.Message
        message =
          serializer.unmarshal(
            jsonMessage, io.smooch.core.model.Message.class
          );

      // The deserialized model message is handed over as is.
      NotificationHelper.showNotification(
        this, message
      );

    }
  }
}
