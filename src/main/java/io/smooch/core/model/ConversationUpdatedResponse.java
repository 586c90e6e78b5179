package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reads the conversationUpdated flag from a JSON reply; the getter returns null when the field was
 * absent.
 */
public class ConversationUpdatedResponse implements Serializable
{
	@SerializedName("conversationUpdated")
	private Boolean conversationUpdated;

	public Boolean getConversationUpdated()
	{
		return this.conversationUpdated;
	}
}
