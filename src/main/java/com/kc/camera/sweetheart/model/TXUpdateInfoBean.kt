/*
 * Update details; mustUpdate is held as a nullable String, not a Boolean.
 */
package com.kc.camera.sweetheart.model

class TXUpdateInfoBean {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: String? = null
}
