/*
 * Base for beans serialized with Gson, with static helpers that convert a JSON element into a
 * string map or an element map.
 */
package com.lanleto.DTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.lanleto.logic.IKeepable;

import java.io.Serializable;
import java.util.Map;

public abstract class JSONBean implements IKeepable, Serializable {

    /**
     * Returns null for null input. It also returns null when Gson fails, after printing the stack
     * trace.
     */
    public static Map<String, String> JSON2StringMap(JsonElement json) {
        if (json != null) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(json, (new StringMapToken()).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static Map<String, JsonElement> JSON2ElementMap(JsonElement json) {
        if (json != null) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(json, (new JsonMapToken()).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public String toJSON() {
        String data = "";
        GsonBuilder gb = new GsonBuilder();
        gb.excludeFieldsWithoutExposeAnnotation();
        try {
            data = gb.create().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Wraps the JSON in single quotes without escaping it, e.g. {"a":1} becomes '{"a":1}'.
     */
    public String toStringEscapedJSON() {
        return "\'" + toJSON() + "\'";
    }
}
