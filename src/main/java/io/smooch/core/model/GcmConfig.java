package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the gcmProject value read from the app section of the init reply.
 */
public class GcmConfig implements Serializable
{
	@SerializedName("gcmProject")
	private String gcmProject;

	public String getGcmProject()
	{
		return gcmProject;
	}
}
