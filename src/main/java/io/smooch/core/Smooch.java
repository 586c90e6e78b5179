package io.smooch.core;

import android.content.Context;

/**
 * The entry point of the library: a caller starts it with its app token, then uses the
 * conversation.
 */
public final class Smooch
{
    private static SmoochInternal smoochInternal;

    private Smooch()
    {
    }

    /**
     * Starts the library for the given app token; a later call starts it anew.
     */
    public static void init(Context context, String appToken)
    {
        smoochInternal = new SmoochInternal(context.getApplicationContext(), appToken);
        smoochInternal.start();
    }

    /**
     * @return the conversation of this app user, or null before init.
     */
    public static Conversation getConversation()
    {
        return smoochInternal == null ? null : smoochInternal.getConversation();
    }

    static SmoochInternal getSmoochInternal()
    {
        return smoochInternal;
    }

    static String getGoogleCloudMessagingProjectId()
    {
        return smoochInternal == null ? null : smoochInternal.getGcmProject();
    }
}
