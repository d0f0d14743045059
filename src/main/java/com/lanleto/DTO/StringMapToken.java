/*
 * Gson TypeToken subclass that captures HashMap<String, String> for deserialization.
 */
package com.lanleto.DTO;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class StringMapToken extends TypeToken<HashMap<String, String>> {
}
