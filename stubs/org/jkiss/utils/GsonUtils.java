// Stand-in for the org.jkiss GsonUtils, which no registry serves.
package org.jkiss.utils;

import com.google.gson.GsonBuilder;

/**
 * Entry point for the Gson setup that clients extend.
 */
public class GsonUtils {

    public static GsonBuilder gsonBuilder() {
        return new GsonBuilder();
    }
}
