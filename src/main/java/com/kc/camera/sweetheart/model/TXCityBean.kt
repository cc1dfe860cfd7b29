/*
 * Mutable location record whose state starts at 0 while every other field starts null.
 */
package com.kc.camera.sweetheart.model

class TXCityBean {
    var state: Int? = 0
    var city: String? = null
    var code: String? = null
    var aoiName: String? = null
    var district: String? = null
    var province: String? = null
    var longitude: Double? = null
    var latitude: Double? = null
}
