package com.lanleto.script.javascript;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * A type token for serializing or deserializing a String to String Map with
 * GSON
 * 
 *
 */
final class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
}
