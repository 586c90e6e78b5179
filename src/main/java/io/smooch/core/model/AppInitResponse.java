/*
 * Holds the app-initialisation reply as read from JSON: GCM settings, the app user and public
 * keys.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInitResponse implements Serializable
{
	@SerializedName("app")
	private GcmConfig app;

	@SerializedName("appUser")
	private AppUser appUser;

	@SerializedName("publicKeys")
	private PublicKeys publicKeys;

	public AppUser getAppUser()
	{
		return appUser;
	}

	public void updateFrom(AppInitResponse initResponse)
	{
		// Only app and appUser are replaced; publicKeys keeps its current value.
		this.app = initResponse.app;
		this.appUser = initResponse.appUser;
	}

	public GcmConfig getApp()
	{
		return app;
	}

	public PublicKeys getPublicKeys()
	{
		return publicKeys;
	}
}
