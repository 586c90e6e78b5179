/*
 * Fetches a GCM push token on the IntentService worker thread and hands it back through a Handler
 * as a TokenUpdateTask. Nothing is fetched when no project id is configured. Any failure while
 * fetching is logged instead of being thrown.
 */
package io.smooch.core;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import io.smooch.core.utils.StringUtils;

public class GcmRegistrationIntentService extends IntentService
{
  /**
   * Created when the service is constructed, so posted tasks run on the looper of the constructing
   * thread rather than on the worker thread that runs onHandleIntent.
   */
  private final Handler handler =
    new Handler();

  public GcmRegistrationIntentService()
  {
    super("GcmRegIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    try
    {
      // String literals are interned, so every instance of this service locks on the same object
      // and token fetches run one at a time.
      synchronized ("GcmRegIntentService")
      {
        String projectId =
          Smooch.getGoogleCloudMessagingProjectId();

        // With no project id there is nothing to request a token for, so the intent is dropped
        // without posting an update.
        if (!StringUtils.isEmpty(projectId))
        {
          // Fetch the push token
          InstanceID
            instanceId =
              InstanceID.getInstance(this);

          // This call blocks, which is acceptable here because onHandleIntent runs off the main
          // thread.
          String
            pushToken =
              instanceId.getToken(
                projectId, "GCM"
              );

          // Initialize the gcm token update
          handler.post(
            new TokenUpdateTask(
              this, pushToken
            )
          );
        }
      }
    }
    catch (Exception e)
    {
      // Report it
      Log.e("GcmRegIntentService", "Failed to refresh GCM token", e);
    }
  }
}
