/*
 * Maps Smooch API operations onto ApiClient calls. Each method builds a path and parameters and
 * pairs the request with a typed handler that decodes the reply. User-scoped calls first pass
 * checkUser, so a null AppUser logs an error and sends nothing. The stored token is read only by
 * init. parsePollInterval is shared with the handlers that attach poll intervals.
 */
package io.smooch.core.facade;

import android.util.Log;

import io.smooch.core.model.AppUser;
import io.smooch.core.model.Message;
import io.smooch.core.model.MessageAction;
import io.smooch.core.model.response.AppUserResponse;
import io.smooch.core.model.response.ConversationResponse;
import io.smooch.core.model.response.EmptyResponse;
import io.smooch.core.model.response.EventResponse;
import io.smooch.core.model.response.InitResponse;
import io.smooch.core.model.response.MessageResponse;
import io.smooch.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SmoochApiClient
{
  final ApiClient
    client;

  /**
   * Set via setToken and sent as "userId" by init when non-empty.
   */
  private String
    token;

  public SmoochApiClient(ApiClient client)
  {
    this.client =
      client;
  }

  /**
   * A null user is logged and rejected here so that getDisplayName is never called on it.
   */
  private boolean checkUser(AppUser appUser, String method)
  {
    // Log an error nicely instead of crashing
    if (appUser == null)
    {
      Log.e("SmoochApiClient", "Attempted to call " + method + " with null user. Ignoring!");
    }

    return appUser != null;
  }

  /**
   * "30" gives 30. A missing, empty or non-numeric header such as "abc" gives 0.
   */
  protected int parsePollInterval(Map<String, String> headers)
  {
    if (headers != null)
    {
        String pollInterval =
                headers.get("Poll-Interval");

        if (!StringUtils.isEmpty(pollInterval))
        {
            try
            {
                return Integer.parseInt(pollInterval);
            }
            catch (NumberFormatException ignored) {}
            //     if we couldn't parse it, default to 0.
        }
    }
    return 0;
  }

  public String getToken()
  {
    return token;
  }

  /**
   * The device map always goes in, but userId only goes in once a token has been set.
   */
  public void init(Map<String, Object> device, ResponseCallback<InitResponse> callback)
  {
    Map<String, Object>
      params = new HashMap<>();

    String
      userId = getToken();

    params.put("device", device);

    if (!StringUtils.isEmpty(userId))
    {
      params.put("userId", userId);
    }

    client.post("/v1/init", params, new InitResponseHandler(this, callback));
  }

  public void getConversation(AppUser appUser, ResponseCallback<ConversationResponse> callback)
  {
    HashMap<String, Object>
      params = new HashMap<>();

    // The params map stays empty, so the GET carries no query parameters. The user's display name
    // is placed in the path.
    if (checkUser(appUser, "getConversation"))
    {
      client.get(
          String.format("/v1/appusers/%s/conversation", appUser.getDisplayName()),
          params,
          new ConversationResponseHandler(this, callback)
      );
    }
  }

  public void stripeCharge(AppUser appUser, MessageAction messageAction, String stripeToken, ResponseCallback<EmptyResponse> callback)
  {
    // Params are built before the user check, so messageAction must be non-null even when the user
    // is null and nothing is sent.
    Map<String, String> params = new HashMap<>();
    params.put("actionId", messageAction.getActionId());
    params.put("token", stripeToken);

    if (checkUser(appUser, "stripeCharge"))
    {
      client.post(String.format("/v1/appusers/%s/stripe/transaction", appUser.getDisplayName()), params, new StripeChargeResponseHandler(this, callback));
    }
  }

  public void postMessage(AppUser appUser, Message message, ResponseCallback<MessageResponse> callback)
  {
    Map<String, String> params = new HashMap<>();
    params.put("authorId", message.getAuthorId());
    params.put("text", message.getText());
    // The role is fixed, so every message posted here is sent as coming from the app user.
    params.put("role", "appUser");

    if (checkUser(appUser, "postMessage"))
    {
      client.post(String.format("/v1/appusers/%s/conversation/messages", appUser.getDisplayName()), params, new MessageResponseHandler(this, callback));
    }
  }

  public void postEvent(AppUser appUser, String event, ResponseCallback<EventResponse> callback)
  {
    Map<String, String> params = new HashMap<>();
    params.put("name", event);

    if (checkUser(appUser, "postEvent"))
    {
      client.post(String.format("/v1/appusers/%s/events", appUser.getDisplayName()), params, new EventResponseHandler(this, callback));
    }
  }

  public void updatePushToken(AppUser appUser, String deviceId, String token, ResponseCallback<EmptyResponse> callback)
  {
    Map<String, String> params = new HashMap<>();
    params.put("deviceId", deviceId);
    params.put("token", token);

    if (checkUser(appUser, "updatePushToken"))
    {
      client.post(String.format("/v1/appusers/%s/pushToken", appUser.getDisplayName()), params, new PushTokenResponseHandler(this, callback));
    }
  }

  /**
   * Only stored here, it affects later init calls and not requests already sent.
   */
  public void setToken(String userId)
  {
    this.token = userId;
  }

  public void updateAppUser(AppUser appUser, ResponseCallback<AppUserResponse> callback)
  {
    if (checkUser(appUser, "updateAppUser"))
    {
      // The AppUser object itself is the PUT payload, for the transport to serialize.
      client.put(String.format("/v1/appusers/%s", appUser.getDisplayName()), appUser, new AppUserResponseHandler(this, callback));
    }
  }
}
