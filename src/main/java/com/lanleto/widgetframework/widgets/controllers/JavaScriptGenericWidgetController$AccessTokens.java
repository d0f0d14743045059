/*
 * Gson bean holding the access tokens that a JavaScript widget context sends to the script, under
 * the serialized names given. Each instance reads the active Facebook session once, while it is
 * being constructed.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.facebook.Session;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanleto.DTO.JSONBean;
import com.lanleto.logic.IKeepable;

import java.io.Serializable;

public class JavaScriptGenericWidgetController$AccessTokens extends JSONBean implements IKeepable, Serializable {

	private static final long	serialVersionUID		= -5416272243096665182L;

	final JavaScriptGenericWidgetController	controller;

	//
	// The following will be initialized on construction (null without an active Facebook session)
	//
	@SerializedName("facebook_accessToken")
	@Expose
	public String facebook_accessToken								= Session.getActiveSession() == null ? null : Session.getActiveSession().getAccessToken();

	/**
	 * The field initializer runs before the rest of this body, so the token is a snapshot: a
	 * session opened later does not update an existing instance.
	 */
	public JavaScriptGenericWidgetController$AccessTokens(final JavaScriptGenericWidgetController controller) {
		super();
		this.controller = controller;
	}
}
