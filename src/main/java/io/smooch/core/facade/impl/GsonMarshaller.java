/*
 * Converts between JSON text and objects with Gson for the API client. Fields marked
 * SkipSerialization are left out when writing JSON but are still read back. Null data or a parse
 * failure yields null instead of an exception.
 */
package io.smooch.core.facade.impl;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.smooch.core.annotation.SkipSerialization;
import io.smooch.core.facade.ApiClient;

public class GsonMarshaller implements ApiClient.JsonSerializer
{
	private final Gson gson;

	public GsonMarshaller()
	{
		this.gson = new GsonBuilder()
				.addSerializationExclusionStrategy(new AnnotationExclusionStrategy())
				.create();
	}

	@Override
	public <T> T unmarshal(String data, Class<T> tClass)
	{
		// Stays null when data is null or Gson throws; the failure is only logged at debug level,
		// together with the raw data.
		T t = null;
		if (data != null)
		{
			try
			{
				t = gson.fromJson(data, tClass);
			}
			catch (Exception ex)
			{
				Log.d("MarshallLayerGsonImpl", String.format("Unable to unmarshall data: %s", data), ex);
			}
		}
		return t;
	}

	@Override
	public String marshal(Object object)
	{
		// A null object becomes an empty string rather than Gson's "null" literal.
		return object == null ? "" : gson.toJson(object);
	}

	private static class AnnotationExclusionStrategy implements ExclusionStrategy
	{
		@Override
		public boolean shouldSkipField(FieldAttributes fieldAttributes)
		{
			return fieldAttributes.getAnnotation(SkipSerialization.class) != null;
		}

		@Override
		public boolean shouldSkipClass(Class<?> aClass)
		{
			return false;
		}
	}
}
