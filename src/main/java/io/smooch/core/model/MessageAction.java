/*
 * Gson model for one action attached to a message: its id, label text, link, type, and an amount,
 * currency and state. Gson fills the private fields from the JSON keys named in the annotations.
 * Renaming a field therefore keeps the mapping, but editing an annotation changes which key is
 * read. After reading, only state can change.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageAction implements Serializable
{
	/**
	 * Read from the JSON key _id, and getActionId is its only reader.
	 */
	@SerializedName("_id")
	private String actionId;

	@SerializedName("text")
	private String text;

	@SerializedName("uri")
	private String uri;

	@SerializedName("type")
	private String type;

	/**
	 * Primitive long, so a missing or null JSON value reads as 0.
	 */
	@SerializedName("amount")
	private long amount;

	@SerializedName("state")
	private String state;

	@SerializedName("currency")
	private String currency;

	public String getActionId()
	{
		return actionId;
	}

	/**
	 * state is the only field here with a setter; the rest come only from JSON.
	 */
	public void setState(String state)
	{
		this.state = state;
	}

	public String getText()
	{
		return this.text;
	}

	public long getAmount()
	{
		return this.amount;
	}

	public String getCurrency()
	{
		return this.currency;
	}

	public String getState()
	{
		return this.state;
	}

	public String getType()
	{
		return this.type;
	}

	public String getUri()
	{
		return this.uri;
	}
}
