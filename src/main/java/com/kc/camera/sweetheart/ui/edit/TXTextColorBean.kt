/*
 * Holds one colour choice: its colour string and a selection flag, both nullable.
 */
package com.kc.camera.sweetheart.ui.edit


class TXTextColorBean constructor(
    var isSelect: Boolean? = false,
    var colorStr: String? = null
) {
}
