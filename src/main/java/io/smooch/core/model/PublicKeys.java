package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the stripe public key from the init reply's publicKeys object.
 */
public class PublicKeys implements Serializable
{
	@SerializedName("stripe")
	private String stripeKey;

	public String getStripeKey()
	{
		return stripeKey;
	}
}
