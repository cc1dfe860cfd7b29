/*
 * True for null or zero length; a string of spaces is not empty.
 */
package com.kc.camera.sweetheart.util

object YJStringUtils {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
