/*
 * Converts objects to and from JSON for the preference store with a default Gson, so unlike
 * GsonMarshaller it also writes SkipSerialization fields.
 */
package io.smooch.core.facade.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.smooch.core.facade.PreferenceStore;

public class PlainGsonMarshaller implements PreferenceStore.Serializer
{
	private final Gson gson;

	public PlainGsonMarshaller()
	{
		this.gson = new GsonBuilder().create();
	}

	@Override
	public <T> T unmarshal(String data, Class<T> tClass)
	{
		// Null data returns null, while malformed JSON lets Gson's exception propagate.
		return data == null ? null : gson.fromJson(data, tClass);
	}

	@Override
	public String marshal(Object object)
	{
		return object == null ? "" : gson.toJson(object);
	}
}
