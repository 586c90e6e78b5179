/*
 * Models a conversation and merges newer copies of it into an existing instance without
 * duplicating messages.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Conversation implements Serializable
{
	@SerializedName("_id")
	private String conversationId;

	@SerializedName("messages")
	private List<Message> messages;

	@SerializedName("appUsers")
	private List<String> appUsers;

	@SerializedName("appMakers")
	private List<String> appMakers;

	public String getConversationId()
	{
		return conversationId;
	}

	public void updateFrom(Conversation conversation)
	{
		this.conversationId = conversation.conversationId;
		this.appUsers = conversation.appUsers;
		this.appMakers = conversation.appMakers;

		// An empty local list is replaced outright. Otherwise each incoming message that
		// Message.equals finds missing is appended, so local [A,B] plus incoming [B,C] becomes
		// [A,B,C]. That equals check may also copy an id between matching messages.
		if (this.messages == null || this.messages.isEmpty())
		{
			this.messages = conversation.messages;
		}
		else
		{
			for (Message message : conversation.getMessages())
			{
				if (!this.messages.contains(message))
				{
					this.messages.add(message);
				}
			}
		}

	}

	public List<Message> getMessages()
	{
		if (this.messages == null)
		{
			this.messages = new ArrayList<>();
		}

		return messages;
	}
}
