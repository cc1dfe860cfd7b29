// Stand-in for the view accessors that Kotlin's Android Extensions plugin generates from
// layout/activity_img_enhance_base_activity.xml (the plugin does not run with kotlin-maven-plugin).
package kotlinx.android.synthetic.main.activity_img_enhance_base_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kc.camera.sweetheart.R

val Activity.rl: View get() = findViewById(R.id.rl)
val Activity.iv_close: View get() = findViewById(R.id.iv_close)
val Activity.tv_complte_image_enhance_activity: TextView get() = findViewById(R.id.tv_complte_image_enhance_activity)
val Activity.fl_now: View get() = findViewById(R.id.fl_now)
val Activity.fl_txzq: View get() = findViewById(R.id.fl_txzq)
val Activity.iv_image_enhance_activity: ImageView get() = findViewById(R.id.iv_image_enhance_activity)
val Activity.tv_save: View get() = findViewById(R.id.tv_save)
val Activity.rl_save: View get() = findViewById(R.id.rl_save)
