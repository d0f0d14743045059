/*
 * A mutable holder for a single JSON object reference, null until assigned.
 */
package com.lanleto.social.models;

import org.json.JSONObject;

public final class JsonWrapper {
	public JSONObject json;
}
