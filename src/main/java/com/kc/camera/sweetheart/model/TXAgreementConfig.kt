/*
 * Mutable holder for an agreement entry; every field is nullable and starts unset.
 */
package com.kc.camera.sweetheart.model

class TXAgreementConfig {
    var protocolType: Int? = null
    var channel: String? = null
    var appSource: String? = null
    var protocolUrl: String? = null
}
