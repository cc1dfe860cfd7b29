/*
 * Copies a request into a builder and overlays header values from a map, for use by
 * CommonInterceptorTX. A null request yields null, and a null or empty map leaves the headers
 * unchanged.
 */
package com.kc.camera.sweetheart.net;

import okhttp3.Request;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;

public class ReqHeaderHelperTX {

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Request.Builder getCommonHeaders(Request request, Map<String, Object> headMap) {
        if (request == null) {
            return null;
        }

        Request.Builder builder = request.newBuilder();

        if (headMap != null && headMap.size() > 0) {
            for (String key : headMap.keySet()) {
                // header() replaces any existing value with the same name rather than adding a
                // second one. A null map value makes requireNonNull throw NullPointerException.
                builder.header(key, Objects.requireNonNull(headMap.get(key)).toString());
            }
        }

        builder.method(request.method(),request.body());

        return builder;
    }

}
