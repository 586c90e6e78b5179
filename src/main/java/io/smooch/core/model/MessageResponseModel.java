/*
 * Gson model for a response that may carry a message, its conversation, or both. Each getter
 * returns exactly what Gson read, with no defaults.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Either field is null when its key is absent from the response.
 */
public class MessageResponseModel implements Serializable
{
	@SerializedName("message")
	private Message message;

	@SerializedName("conversation")
	private Conversation conversation;

	public Message getMessage()
	{
		return message;
	}

	public Conversation getConversation()
	{
		return conversation;
	}
}
