/*
 * Mutable configuration record whose Int fields default to 0 and String fields to null; createTime
 * and updateTime are plain strings, not parsed dates.
 */
package com.kc.camera.sweetheart.model

class TXUpdateBean {
    var id: Int = 0
    var configKey: String? = null
    var name: String? = null
    var configValue: String? = null
    var remark: String? = null
    var status: Int = 0
    var type: Int = 0
    var deleted: Int = 0
    var createTime: String? = null
    var updateTime: String? = null
    var lastValues: String? = null
    var appSource: String? = null
    var channelName: String? = null
}
