package com.kc.camera.sweetheart.net;

import IilIi11.III1IIl11;
import IilIi11.Iil1IIili1;
import IilIi11.i1IIlIl;
import IilIi11.illIlIll;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInterceptorTX implements III1IIl11 {
    public static String TAG = "okhttp";
    public Map<String, Object> headMap = null;

    public CommonInterceptorTX(Map<String, Object> headMap) {
        this.headMap = headMap;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public i1IIlIl intercept(III1IIl11.iiIli1 chain){

        Iil1IIili1 original = chain.iiIli1();
        Iil1IIili1.iiIli1 requestBuilder = ReqHeaderHelperTX.getCommonHeaders(original, headMap);
        i1IIlIl response = chain.ilI1(requestBuilder.ilI1());
        String respStr = "";
        if(response != null){
            illIlIll responseBody = response.iiIli1();
            if(responseBody != null){
                respStr = responseBody.string();
                try {
                    // parsed only to report bodies that are not valid JSON
                    new JSONObject(respStr);
                } catch (JSONException e) {
                    // A body that fails to parse is only printed. The response still goes on with
                    // its text unchanged.
                    e.printStackTrace();
                }
            }
        }
        i1IIlIl.iiIli1 newResponse = response.llI1i();
        newResponse.ilI1(illIlIll.create(null, respStr));
        return newResponse.l11llIIl();
    }
}
