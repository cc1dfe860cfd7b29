// Stand-in for the view accessors that Kotlin's Android Extensions plugin generates from
// layout/activity_choose_picture.xml (the plugin does not run with kotlin-maven-plugin).
package kotlinx.android.synthetic.main.activity_choose_picture

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.camera.sweetheart.R

val Activity.choose_picture_rl: View get() = findViewById(R.id.choose_picture_rl)
val Activity.choose_picture_recycler_list: RecyclerView get() = findViewById(R.id.choose_picture_recycler_list)
val Activity.choose_picture_recycler_checked: RecyclerView get() = findViewById(R.id.choose_picture_recycler_checked)
val Activity.choose_picture_selected_quantity: TextView get() = findViewById(R.id.choose_picture_selected_quantity)
val Activity.choose_picture_close: View get() = findViewById(R.id.choose_picture_close)
val Activity.choose_picture_start_puzzle: View get() = findViewById(R.id.choose_picture_start_puzzle)
