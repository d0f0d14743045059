package com.lanleto.DTO;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The subclass keeps the HashMap<String, com.google.gson.JsonElement> type for Gson deserialization.
 */
final class JsonMapToken extends TypeToken<HashMap<String, com.google.gson.JsonElement>> {
}
