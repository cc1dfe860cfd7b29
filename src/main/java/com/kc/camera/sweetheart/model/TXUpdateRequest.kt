/*
 * Mutable request body holding three nullable strings, all null until set.
 */
package com.kc.camera.sweetheart.model

class TXUpdateRequest {
    var configKey: String? = null
    var channelName: String? = null
    var appSource: String? = null
}
