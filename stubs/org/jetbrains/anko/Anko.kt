// Stand-in for the few Anko functions the app calls (org.jetbrains.anko; the library is not served).
package org.jetbrains.anko

import android.app.Activity
import android.content.Intent
import android.view.View

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("write-only property")
    set(value) = setBackgroundResource(value)

inline fun <reified T : Activity> Activity.startActivity() = startActivity(Intent(this, T::class.java))

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)
