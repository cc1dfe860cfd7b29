/*
 * Mutable pair of a nullable log_id and image, both null at first.
 */
package com.kc.camera.sweetheart.model

class TXComicBean {
    var log_id: Long? = null
    var image: String? = null
}
