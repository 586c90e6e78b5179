/*
 * Saves and loads the serialized conversation and init data as JSON strings in private
 * SharedPreferences. The preferences file name is built from prefsName plus an optional encoded
 * suffix. Changing the suffix switches which file every later read, write or clear touches.
 * Serialization goes through the injected Serializer.
 */
package io.smooch.core.facade;

import android.content.Context;
import android.content.SharedPreferences;

import io.smooch.core.model.AppInitResponse;
import io.smooch.core.model.Conversation;
import io.smooch.core.utils.StringUtils;

public final class PreferenceStore
{
  public PreferenceStore(Context context, Serializer serializer)
  {
    this.serializer =
      serializer;

    this.context =
      context;
  }

  private void writeString(String key, String value)
  {
    SharedPreferences preferences =
      getPreferences();

    SharedPreferences.Editor editor =
      preferences.edit();

    editor.putString(
      key, value
    );

    // apply() commits asynchronously, so a read right after a write still sees the new value in
    // memory, but the write to disk may not have finished.
    editor.apply();
  }

  /**
   * A suffix "abc" with prefsName "smooch" selects "smooch:" followed by the encoded "abc". An
   * empty suffix selects plain "smooch".
   */
  private SharedPreferences getPreferences()
  {
    String prefName =
      !StringUtils.isEmpty(suffix) ?
      prefsName + ":" + StringUtils.encode(suffix) :
      prefsName;

    return context.getSharedPreferences(
      prefName,
      Context.MODE_PRIVATE
    );
  }

  public void clear()
  {
    // The suffix is reset before the file is opened, so this empties the base file, not the one
    // for the suffix used until now.
    suffix = "";
    SharedPreferences preferences = getPreferences();
    SharedPreferences.Editor editor = preferences.edit();
    editor.clear();
    editor.apply();
  }

  public void saveConversation(Conversation conversation)
  {
    String json = serializer.marshal(conversation);
    writeString("conversation", json);
  }

  public void saveInit(AppInitResponse init)
  {
    String json = serializer.marshal(init);
    writeString("init", json);
  }

  private String readString(String key)
  {
    SharedPreferences preferences =
      getPreferences();

    // A missing key yields null, which load methods pass straight to unmarshal.
    return preferences.getString(key, null);
  }

  public void setPrefsName(String prefsName)
  {
    // Empty or null names are ignored, keeping the previous name.
    if (!StringUtils.isEmpty(prefsName))
    {
      this.prefsName = prefsName;
    }
  }

  public AppInitResponse loadInit()
  {
    String json = readString("init");
    return serializer.unmarshal(json, AppInitResponse.class);
  }

  public void setSuffix(String suffix)
  {
    this.suffix = suffix;
  }

  public Conversation loadConversation()
  {
    String json = readString("conversation");
    return serializer.unmarshal(json, Conversation.class);
  }

  private final Serializer serializer;
  private final Context context;
  private String suffix = "";
  private String prefsName;

  public interface Serializer
  {
    <T> T unmarshal(String json, Class<T> cls);

    String marshal(Object object);
  }
}
