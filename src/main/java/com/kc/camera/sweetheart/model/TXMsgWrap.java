/*
 * Immutable holder that carries a single message string.
 */
package com.kc.camera.sweetheart.model;

public class TXMsgWrap {

    public final String message;


    public TXMsgWrap(String str) {
        this.message = str;
    }

    public static TXMsgWrap getInstance(String str) {
        return new TXMsgWrap(str);
    }

}
