package com.kc.camera.sweetheart.net;

import IilIi11.Iil1IIili1;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;

public class ReqHeaderHelperTX {

    /**
     * Returns null for a null request. Every headMap value must be non-null, or requireNonNull
     * throws NullPointerException. Values are sent as their toString().
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Iil1IIili1.iiIli1 getCommonHeaders(Iil1IIili1 request, Map<String, Object> headMap) {
        if (request == null) {
            return null;
        }

        Iil1IIili1.iiIli1 builder = request.llilili();

        if (headMap != null && headMap.size() > 0) {
            for (String key : headMap.keySet()) {
                builder.IiIl1(key, Objects.requireNonNull(headMap.get(key)).toString());
            }
        }

        builder.l1llI(request.lIi11Iil(),request.iiIli1());

        return builder;
    }

}
