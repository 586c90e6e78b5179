package io.smooch.core;

import android.content.Context;

/**
 * Hands a new push token to the started library, which sends it to the server.
 */
class TokenUpdateTask implements Runnable
{
    final Context context;
    final String token;

    TokenUpdateTask(Context context, String token)
    {
        this.context = context;
        this.token = token;
    }

    @Override
    public void run()
    {
        SmoochInternal smooch = Smooch.getSmoochInternal();

        if (smooch != null)
        {
            smooch.updatePushToken(SmoochInternal.getDeviceId(context), token);
        }
    }
}
