// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.Permission), which the registry does not
// serve: one permission's answer.
package com.tbruyelle.rxpermissions2

data class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
)
