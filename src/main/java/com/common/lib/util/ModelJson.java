/*
 * Serializes a model with the shared Gson instance that JsonParser uses, so field names match the
 * ones it reads.
 */
package com.common.lib.util;

/**
 * Model to JSON with the same naming as JsonParser.
 */
public class ModelJson {

    public static String toJson(Object model) {
        return JsonParser.GSON.toJson(model);
    }
}
