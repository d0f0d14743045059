/*
 * Stand-in for com.facebook.model.GraphObject of the Facebook Android SDK 3.x: the JSON object a
 * Graph request answered with.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();

    final class Factory {
        private Factory() {
        }

        public static GraphObject create(final JSONObject json) {
            return new GraphObject() {
                @Override
                public JSONObject getInnerJSONObject() {
                    return json;
                }
            };
        }
    }
}
