/*
 * Represents a chat message as exchanged in JSON, plus a local delivery status that GsonMarshaller
 * omits on output. Equality prefers server ids but falls back to matching text, author and
 * received time. On such a match the known id is shared, which is how Conversation.updateFrom
 * recognises a locally created message once the server returns it.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import io.smooch.core.annotation.SkipSerialization;
import io.smooch.core.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Message implements Serializable
{
	/**
	 * Local state for a message; getStatus treats an unset value as StatusUnread.
	 */
	public enum MessageStatus
	{
		Unsent,
		SendingFailed,
		Sent,
		StatusUnread,
		StatusNotificationShown,
		StatusRead
	}

	@SerializedName("_id")
	private String messageId;

	@SerializedName("actions")
	private List<MessageAction> actions;

	@SerializedName("authorId")
	private String authorId;

	@SerializedName("avatarUrl")
	private String avatarUrl;

	@SerializedName("mediaUrl")
	private String mediaUrl;

	@SerializedName("name")
	private String name;

	@SerializedName("text")
	private String text;

	@SerializedName("role")
	private String role;

	@SerializedName("ruleId")
	private String ruleId;

	/**
	 * Compared with Double.equals when an id is missing, so both times must be present and exactly
	 * equal for a match.
	 */
	@SerializedName("received")
	private Double received;

	@SerializedName("metadata")
	private Map<String, Object> metadata;

	@SkipSerialization
	@SerializedName("status")
	private MessageStatus status;

	public String getMessageId()
	{
		return messageId;
	}

	public void setStatus(MessageStatus status)
	{
		this.status = status;
	}

	/**
	 * Copies the server-facing fields but leaves mediaUrl, role, metadata and status as they were.
	 */
	public void copyFrom(Message message)
	{
		this.messageId = message.messageId;
		this.actions = message.actions;
		this.authorId = message.authorId;
		this.avatarUrl = message.avatarUrl;
		this.name = message.name;
		this.text = message.text;
		this.received = message.received;
		this.ruleId = message.ruleId;
	}

	public void setReceived(final Double received)
	{
		this.received = received;
	}

	public void setAuthorId(String authorId)
	{
		this.authorId = authorId;
	}

	public List<MessageAction> getActions()
	{
		if (this.actions == null)
		{
			this.actions = new ArrayList<>();
		}
		return this.actions;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getAuthorId()
	{
		return this.authorId;
	}

	public void setRole(String role)
	{
		this.role = role;
	}

	public String getAvatarUrl()
	{
		return this.avatarUrl;
	}

	public String getMediaUrl()
	{
		return this.mediaUrl;
	}

	public String getName()
	{
		return this.name;
	}

	public String getText()
	{
		return this.text;
	}

	public Double getReceived()
	{
		return this.received;
	}

	@Override
	public boolean equals(final Object o)
	{
		boolean result = true;
		if (this != o)
		{
			if (o == null || getClass() != o.getClass())
			{
				result = false;
			}
			else
			{
				final Message message = (Message) o;
				// When both ids are present, the ids alone decide, and differences in text or time
				// are ignored.
				if (this.messageId != null && message.messageId != null)
				{
					result = messageId.equals(message.messageId);
				}
				else
				{
					// Without both ids, match on text, author and received time; a match shares the known id
					if (!StringUtils.equals(this.text, message.text))
					{
						result = false;
					}
					else if (!StringUtils.equals(this.authorId, message.authorId))
					{
						result = false;
					}
					else if (this.received != null && message.received != null && received.equals(message.received))
					{
						if (this.messageId == null && message.messageId != null)
						{
							this.messageId = message.messageId;
						}
						else if (this.messageId != null && message.messageId == null)
						{
							message.messageId = this.messageId;
						}
					}
					else
					{
						result = false;
					}
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return this.messageId != null ? this.messageId.hashCode() : 0;
	}

	public MessageStatus getStatus()
	{
		// Stores the StatusUnread default on first read, so the field is no longer null afterwards
		// and PlainGsonMarshaller output includes it.
		if (this.status == null)
		{
			this.status = MessageStatus.StatusUnread;
		}

		return status;
	}

	public Map<String, Object> getMetadata()
	{
		return metadata;
	}

	public String getRole()
	{
		return role;
	}
}
