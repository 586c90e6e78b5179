package io.smooch.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import io.smooch.core.facade.ApiClient;
import io.smooch.core.facade.ClientFactory;
import io.smooch.core.facade.PreferenceStore;
import io.smooch.core.facade.ResponseCallback;
import io.smooch.core.facade.SmoochApiClient;
import io.smooch.core.facade.StripeTokenClient;
import io.smooch.core.facade.impl.PlainGsonMarshaller;
import io.smooch.core.model.AppInitResponse;
import io.smooch.core.model.AppUser;
import io.smooch.core.model.ConversationResponseModel;
import io.smooch.core.model.Message.MessageStatus;
import io.smooch.core.model.MessageResponseModel;
import io.smooch.core.model.response.ConversationResponse;
import io.smooch.core.model.response.EmptyResponse;
import io.smooch.core.model.response.InitResponse;
import io.smooch.core.model.response.MessageResponse;
import io.smooch.core.model.response.StripeTokenResponse;
import io.smooch.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The started library: talks to the server for one app token, keeps the conversation and saves it.
 * Built on a thread with a Looper; every answer is handled on that thread.
 */
final class SmoochInternal
{
    static final String BASE_HOST = "api.smooch.io";
    private static final String PREFS_NAME = "io.smooch";

    private final Context context;
    private final SmoochApiClient apiClient;
    private final PreferenceStore store;
    private final Handler handler = new Handler();
    private final Conversation conversation;
    private AppInitResponse init;
    // Whether the delegates have heard how the start went.
    private boolean started;

    private final Runnable fetchTask = new Runnable()
    {
        @Override
        public void run()
        {
            fetchConversation();
        }
    };

    SmoochInternal(Context context, String appToken)
    {
        this.context = context;

        ApiClient client = ClientFactory.createApiClient();
        client.setBaseUrl(BASE_HOST);
        Map<String, String> headers = new HashMap<>();
        headers.put("app-token", appToken);
        client.setHeaders(headers);
        apiClient = new SmoochApiClient(client);

        store = new PreferenceStore(context, new PlainGsonMarshaller());
        store.setPrefsName(PREFS_NAME);
        store.setSuffix(appToken);

        // A conversation saved by an earlier start is shown until the server's answer comes.
        io.smooch.core.model.Conversation saved = store.loadConversation();
        conversation = new Conversation(saved != null ? saved : new io.smooch.core.model.Conversation());
    }

    /**
     * @return this install's device id, made once and kept in the app's preferences.
     */
    static String getDeviceId(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceId", null);

        if (deviceId == null)
        {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", deviceId).apply();
        }

        return deviceId;
    }

    void start()
    {
        Map<String, Object> device = new HashMap<>();
        device.put("id", getDeviceId(context));
        device.put("platform", "android");

        apiClient.init(device, new ResponseCallback<InitResponse>()
        {
            @Override
            public void onResponse(InitResponse response)
            {
                if (!response.isSuccessful() || response.getBody() == null)
                {
                    conversation.notifyInitializationStatusChanged(InitializationStatus.Failed);
                    return;
                }

                init = response.getBody();
                store.saveInit(init);
                fetchConversation();

                if (!StringUtils.isEmpty(getGcmProject()))
                {
                    context.startService(new Intent(context, GcmRegistrationIntentService.class));
                }
            }
        });
    }

    Conversation getConversation()
    {
        return conversation;
    }

    String getGcmProject()
    {
        return init == null || init.getApp() == null ? null : init.getApp().getGcmProject();
    }

    private AppUser getAppUser()
    {
        return init == null ? null : init.getAppUser();
    }

    private void fetchConversation()
    {
        apiClient.getConversation(getAppUser(), new ResponseCallback<ConversationResponse>()
        {
            @Override
            public void onResponse(ConversationResponse response)
            {
                ConversationResponseModel body = response.getBody();

                if (response.isSuccessful() && body != null && body.getConversation() != null)
                {
                    updateConversation(body.getConversation());
                    onConversationUpdated();
                }

                if (!started)
                {
                    started = true;
                    conversation.notifyInitializationStatusChanged(response.isSuccessful() ?
                        InitializationStatus.Success : InitializationStatus.Failed);
                }

                if (response.getPollInterval() > 0)
                {
                    handler.postDelayed(fetchTask, response.getPollInterval() * 1000L);
                }
            }
        });
    }

    /**
     * Merges the server's conversation into ours, so that local read states stay, then tells the
     * delegates of the new messages.
     */
    private void updateConversation(io.smooch.core.model.Conversation update)
    {
        conversation.conversation.updateFrom(update);
        conversation.setConversation(conversation.conversation);
    }

    void onConversationUpdated()
    {
        store.saveConversation(conversation.conversation);
    }

    void sendMessage(final io.smooch.core.model.Message message)
    {
        AppUser appUser = getAppUser();

        if (appUser != null)
        {
            message.setAuthorId(appUser.getAppUserId());
        }

        apiClient.postMessage(appUser, message, new ResponseCallback<MessageResponse>()
        {
            @Override
            public void onResponse(MessageResponse response)
            {
                MessageResponseModel body = response.getBody();

                if (response.isSuccessful() && body != null && body.getMessage() != null)
                {
                    message.copyFrom(body.getMessage());
                    message.setStatus(MessageStatus.Sent);

                    if (body.getConversation() != null)
                    {
                        updateConversation(body.getConversation());
                    }
                }
                else
                {
                    message.setStatus(MessageStatus.SendingFailed);
                }

                onConversationUpdated();
                conversation.notifyMessageSent(new Message(message));
            }
        });
    }

    void processPayment(CreditCard creditCard, final io.smooch.core.model.MessageAction action)
    {
        new StripeTokenClient(ClientFactory.createFormApiClient()).createToken(creditCard,
            new ResponseCallback<StripeTokenResponse>()
            {
                @Override
                public void onResponse(StripeTokenResponse response)
                {
                    if (!response.isSuccessful() || response.getBody() == null)
                    {
                        conversation.notifyPaymentProcessed(new MessageAction(action), PaymentStatus.Error);
                        return;
                    }

                    apiClient.stripeCharge(getAppUser(), action, response.getBody().getObjectId(),
                        new ResponseCallback<EmptyResponse>()
                        {
                            @Override
                            public void onResponse(EmptyResponse charge)
                            {
                                conversation.notifyPaymentProcessed(new MessageAction(action),
                                    charge.isSuccessful() ? PaymentStatus.Success : PaymentStatus.Error);
                            }
                        });
                }
            });
    }

    void updatePushToken(String deviceId, String token)
    {
        apiClient.updatePushToken(getAppUser(), deviceId, token, null);
    }
}
