/*
 * OkHttp interceptor that adds a fixed set of headers to every outgoing request and then re-wraps
 * the response body. The headers come from the map passed to the constructor and are applied
 * through ReqHeaderHelperTX.getCommonHeaders. The response body is read fully into a string and
 * test-parsed as a JSON object, with parse failures only printed. A new response is then built
 * around that string, because reading a ResponseBody consumes it.
 */
package com.kc.camera.sweetheart.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInterceptorTX implements Interceptor {
    public static String TAG = "okhttp";
    /**
     * Header names mapped to values; each value is sent as its toString() form on every request.
     */
    public Map<String, Object> headMap = null;

    public CommonInterceptorTX(Map<String, Object> headMap) {
        this.headMap = headMap;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request original = chain.request();
        Request.Builder requestBuilder = ReqHeaderHelperTX.getCommonHeaders(original, headMap);
        Response response = chain.proceed(requestBuilder.build());
        String respStr = "";
        if(response != null){
            ResponseBody responseBody = response.body();
            if(responseBody != null){
                // string() reads and closes the one-shot body, so the original body cannot be
                // handed on after this line.
                respStr = responseBody.string();
                try {
                    // parsed only to report bodies that are not valid JSON
                    new JSONObject(respStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Response.Builder newResponse = response.newBuilder();
        // The replacement body holds the same text. Passing null as the media type means the new
        // body carries no content type.
        newResponse.body(ResponseBody.create(null, respStr));
        return newResponse.build();
    }
}
