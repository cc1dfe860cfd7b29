// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions), which the registry does
// not serve, on the served RxJava 2: asks the host for the permissions not yet granted and emits one
// Permission per name with the host's answer.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions private constructor(private val activity: () -> FragmentActivity) {
    constructor(activity: FragmentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED

    fun requestEach(vararg permissions: String): Observable<Permission> {
        val host = activity()
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) {
            return Observable.fromIterable(permissions.map { Permission(it, true, false) })
        }
        val subject = PublishSubject.create<Permission>()
        val registry = host.activityResultRegistry
        val key = "rx_permissions_" + System.nanoTime()
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        // Asks through the activity's result registry, not through the hidden fragment the library
        // adds; the launcher unregisters itself after its one answer.
        launcher = registry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            for (name in permissions) {
                val granted = result[name] ?: isGranted(name)
                subject.onNext(Permission(name, granted, !granted && ActivityCompat.shouldShowRequestPermissionRationale(host, name)))
            }
            subject.onComplete()
            launcher?.unregister()
        }
        return subject.doOnSubscribe { launcher.launch(missing.toTypedArray()) }
    }
}
