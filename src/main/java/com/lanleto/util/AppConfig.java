package com.lanleto.util;

/**
 * The application configuration, filled once from the raw "configurations" JSON by
 * com.lanleto.logic.AppManager.parseConfigurations(). Not to be confused with
 * com.lanleto.DTO.AppConfig, the update server's reply.
 */
public final class AppConfig {

	/**
	 * Facebook application id.
	 */
	public static String facebookAppId = "";

	/**
	 * The web site, shown and linked in mails, signatures and About.
	 */
	public static String appUrl = "";

	/**
	 * Host of the mobile download site, without scheme; callers put "http://" in front of it.
	 */
	public static String appDownloadUrl = "";

	/**
	 * Default icon of a Facebook post, used when no icon url is stored.
	 */
	public static String facebookIconUrl = "";

	/**
	 * The application group, sent with every server request.
	 */
	public static String appGroup = "";

	/**
	 * Asset path of the bundled help page.
	 */
	public static String localHelpUrl = "";

	/**
	 * Asset path of the bundled terms and conditions.
	 */
	public static String localTCUrl = "";

	/**
	 * Terms and conditions link shown on sign up.
	 */
	public static String signupTCUrl = "";

	/**
	 * Default external source search url (JSON key "externalResolveURL").
	 */
	public static String externalSourceUrl = "";
}
