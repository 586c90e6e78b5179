package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reads the id the server returned into objectId.
 */
public class IdResponse implements Serializable
{
	@SerializedName("id")
	private String objectId;

	public String getObjectId()
	{
		return objectId;
	}
}
