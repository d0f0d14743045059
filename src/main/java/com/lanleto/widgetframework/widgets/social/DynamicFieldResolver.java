/*
 * Supplies values for the {%name%} placeholders that WidgetViewAdapter.setLabel finds in widget
 * HTML. A field name is lower-cased and matched against fixed application defaults, the logged-in
 * user's settings and the bound account's record data; an unmatched name yields !UNKNOWN!. An
 * optional suffix after a bar then URL-encodes (u) or Base64-encodes (b) the value.
 */
package com.lanleto.widgetframework.widgets.social;

import android.util.Base64;

import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.FieldResolver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class DynamicFieldResolver implements FieldResolver {

	final WidgetViewAdapter	owner;

	DynamicFieldResolver(final WidgetViewAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final String resolve(String field) {

		String fnVal = "";
		String fieldValue = "!UNKNOWN!";

		// An optional "|u" or "|b" suffix selects URL or Base64 encoding of the value
		if (field.indexOf('|') > 1) {
			fnVal = field.substring(field.indexOf('|') + 1);
			field = field.substring(0, field.indexOf('|'));
			DebugLog.logDebug(this, "EEEEE: found encoding - '" + fnVal + "'");

		}
		// Lower-casing happens after the split, so Record_CallName|u matches while the suffix
		// stays case-sensitive: U applies no encoding.
		field = field.toLowerCase();

		//
		// Application level
		//

		if (field.equals("default_background_css_style")) {
			// Entire background of the widget
			fieldValue = "{ margin: 0px }";
		} else if (field.equals("default_font_family")) {
			fieldValue = "courier";
		} else if (field.equals("default_font_size_points")) {
			fieldValue = "11";
		} else if (field.equals("default_line_height_points")) {
			fieldValue = "";
		} else if (field.equals("default_separator_color")) {
			fieldValue = "#A0A0A0";
		} else if (field.equals("logged_in_user_name")) {
			CallerIdSettings.getInstance();
			fieldValue = CallerIdSettings.getUserCname();
			// A missing setting becomes an empty string rather than null, so encoding below does
			// not see null.
			fieldValue = (null == fieldValue) ? "" : fieldValue;
		} else if (field.equals("logged_in_user_password")) {
			CallerIdSettings.getInstance();
			fieldValue = CallerIdSettings.getUserIdentity();
			fieldValue = (null == fieldValue) ? "" : fieldValue;
		}

		//
		// widget associated record info
		//

		else if (field.equals("record_cnamespace")) {
			fieldValue = this.owner.holder.getAccount().getNamespace();
		} else if (field.equals("record_callname")) {
			fieldValue = this.owner.holder.getAccount().getGivenName();
		} else if (field.equals("record_roid")) {
			final ResolvableContact c = this.owner.holder.getAccount().getPresence();
			// Without presence data the marker !NULL! is returned, distinct from !UNKNOWN!.
			if (null != c) {
				fieldValue = c.getROID();
			} else {
				fieldValue = "!NULL!";
			}
		}

		//
		// Fallbacks
		//
		else if (field.equals("")) {
			fieldValue = "";
		} else if (field.equals("")) {
			fieldValue = "";
		}

		if (fnVal.equals("u")) {
			try {
				// Encodes as UTF-8; on failure the value is logged and left unencoded.
				fieldValue = URLEncoder.encode(fieldValue, "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				DebugLog.logError(e, "Exception while encoding dynamic field");
			}
		} else if (fnVal.equals("b")) {
			// NO_WRAP keeps the Base64 output on one line. The bytes use the platform default
			// charset.
			fieldValue = Base64.encodeToString(fieldValue.getBytes(), Base64.NO_WRAP);
		}

		return fieldValue;
	}
}
