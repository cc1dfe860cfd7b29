/*
 * Mutable feedback record; feedbackType defaults to 1 and every other field starts null.
 */
package com.kc.camera.sweetheart.model

class TXFeedbackBean {
    var feedbackType: Int = 1
    var appSource: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null //联系方式
    var appVersion: String? = null
}
