/*
 * JSON bean describing one widget run for the script: its transaction ID, location and name, a
 * nested token bean, a key repository and an optional subwidget ID. The constructor builds a fresh
 * AccessTokens for the same controller, so each context snapshots the Facebook session at its own
 * construction.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanleto.DTO.JSONBean;
import com.lanleto.logic.IKeepable;
import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONResolveKeyRepository;

import java.io.Serializable;

public class JavaScriptGenericWidgetController$JSWidgetContext extends JSONBean implements IKeepable, Serializable {

	private static final long									serialVersionUID	= -8050564681664341048L;

	@SerializedName("transactionID")
	@Expose
	public String												transactionID;

	@SerializedName("widgetLocation")
	@Expose
	public String												widgetLocation;

	@SerializedName("widgetName")
	@Expose
	public String												widgetName;

	@SerializedName("accessTokens")
	@Expose
	public JavaScriptGenericWidgetController$AccessTokens	accessTokens			= null;

	/**
	 * Starts as an empty repository rather than null, so the keys object is always present to
	 * fill.
	 */
	@SerializedName("keys")
	@Expose
	public JSONResolveKeyRepository								keys					= new JSONResolveKeyRepository();

	@SerializedName("subwidgetId")
	@Expose
	public String												subwidgetId				= null;

	final JavaScriptGenericWidgetController							controller;

	public JavaScriptGenericWidgetController$JSWidgetContext(
			final JavaScriptGenericWidgetController controller) {
		super();

		this.controller = controller;

		this.accessTokens = new JavaScriptGenericWidgetController$AccessTokens(controller);
		// subwidgetId stays null until a caller assigns one.
		this.subwidgetId = null;
	}

}
