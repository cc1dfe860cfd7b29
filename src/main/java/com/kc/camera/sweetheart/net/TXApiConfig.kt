package com.kc.camera.sweetheart.net

/** 是否为debug版 */
const val IS_DEBUG = false
/** 测试地址 */
const val debugUrl = "http://app-api.example/"
/** 正式地址 */
const val newUrl = "http://app-api.example/"
/** 第三方地址 */
const val bd_api = "https://aip.baidubce.com/"

const val NEW_URL = 2
const val OTHER_URL = 3
/**
 * Only NEW_URL and OTHER_URL map to a base URL; any other type throws. The system properties
 * tx.host.new and tx.host.other replace the written addresses (the local stand-in servers).
 */
fun getHost(hostType: Int): String {
    val host = when (hostType) {
        NEW_URL -> System.getProperty("tx.host.new", newUrl)
        OTHER_URL -> System.getProperty("tx.host.other", bd_api)
        else -> null
    }
    return host ?: throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
}
