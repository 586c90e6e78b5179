/*
 * Represents an app user as exchanged in JSON, with profile fields, free-form properties and a
 * modified flag that GsonMarshaller leaves out of its output. The getters for properties and
 * modified create defaults on first use, so callers never get null from them.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import io.smooch.core.annotation.SkipSerialization;
import io.smooch.core.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppUser implements Serializable
{
	@SerializedName("_id")
	private String appUserId;

	@SerializedName("userId")
	private String userId;

	@SerializedName("givenName")
	private String givenName;

	@SerializedName("surname")
	private String surname;

	@SerializedName("email")
	private String email;

	@SerializedName("signedUpAt")
	private String signedUpAt;

	@SerializedName("properties")
	private Map<String, Object> properties;

	@SerializedName("conversationStarted")
	private boolean conversationStarted;

	/**
	 * Excluded only by GsonMarshaller's exclusion strategy; it is still read from JSON and still
	 * written by PlainGsonMarshaller.
	 */
	@SkipSerialization
	@SerializedName("modified")
	private Boolean modified;

	public String getAppUserId()
	{
		return appUserId;
	}

	public void setModified(Boolean modified)
	{
		this.modified = modified;
	}

	public void setGivenName(String givenName)
	{
		this.givenName = givenName;
	}

	public String getDisplayName()
	{
		// Uses userId when it is not empty and otherwise falls back to appUserId, passing either
		// one through StringUtils.normalize.
		return !StringUtils.isEmpty(userId) ? StringUtils.normalize(userId) : StringUtils.normalize(appUserId);
	}

	public void setSurname(String surname)
	{
		this.surname = surname;
	}

	public String getGivenName()
	{
		return this.givenName;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getSurname()
	{
		return this.surname;
	}

	public void setSignedUpAt(String signedUpAt)
	{
		this.signedUpAt = signedUpAt;
	}

	public String getEmail()
	{
		return this.email;
	}

	public String getSignedUpAt()
	{
		return this.signedUpAt;
	}

	public boolean isConversationStarted()
	{
		return conversationStarted;
	}

	public Map<String, Object> getProperties()
	{
		// Creates and stores an empty map on the first call, so entries put into the returned map
		// stay in this user.
		if (properties == null)
		{
			properties = new HashMap<String, Object>();
		}
		return this.properties;
	}

	public Boolean getModified()
	{
		if (modified == null)
		{
			modified = false;
		}
		return this.modified;
	}
}
