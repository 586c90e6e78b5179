/*
 * Gson model for a response body that holds one conversation under a single key. Nothing here sets
 * or changes it after reading.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps a JSON body whose "conversation" key holds the conversation; null if that key is absent.
 */
public class ConversationResponseModel implements Serializable
{
	@SerializedName("conversation")
	private Conversation conversation;

	public Conversation getConversation()
	{
		return conversation;
	}
}
