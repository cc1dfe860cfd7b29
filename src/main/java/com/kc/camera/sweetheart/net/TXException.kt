package com.kc.camera.sweetheart.net

/** API异常 */
class TXException(var code: Int, override var message: String) : RuntimeException() {

}
