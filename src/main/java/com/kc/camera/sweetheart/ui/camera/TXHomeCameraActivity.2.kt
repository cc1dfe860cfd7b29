package com.kc.camera.sweetheart.ui.camera

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.model.TXMarkMode
import com.kc.camera.sweetheart.ui.base.BaseTXCameraActivity
import com.kc.camera.sweetheart.util.YJDateUtils
import com.kc.camera.sweetheart.util.YJMmkvUtil

/**
 * Camera screen that builds the watermark overlay ("mark") for the selected curMode and works out
 * the preview area left below the top bar.
 */
open class TXHomeCameraActivity : BaseTXCameraActivity() {

    /**
     * Exposed as a plain field for Java callers. Null is allowed and gives the default city
     * watermark, the same as any unknown type.
     */
    @JvmField
    var curMode: TXMarkMode? = null

    /**
     * Lazy because getSystemService needs the activity's context, which is not attached while
     * fields are initialised.
     */
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    /**
     * App-private files directory, so no storage permission is needed to write there.
     */
    private val outputDirectory by lazy { filesDir.absolutePath }

    /**转换为markView*/
    private fun getMarkView(): View {
        // Read once and shared by every branch. A missing or empty value shows the placeholder
        // "我在这里" rather than a blank address.
        val address = YJMmkvUtil.getString("location_city_aoiname")
        // Each type maps to one watermark layout. Every branch returns, so exactly one view is
        // built per call.
        when (curMode?.type) {
            1 -> {
                // Inflated with a null root, so the view is detached and its root layout params
                // are dropped. The caller must attach and size it.
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_current_simple, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            2 -> {//记录这一刻
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_atlas_record_this_time, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                    findViewById<TextView>(R.id.tv_record_this_time).apply {
                        // The app name comes from com.umeng.umzid.R, not the app's own R class.
                        text = "铭记这一刻- -${getString(com.umeng.umzid.R.string.app_name)}"
                    }
                }
            }

            3 -> {
                return LayoutInflater.from(this).inflate(2131427530, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            4 -> {
                return LayoutInflater.from(this).inflate(2131427531, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            5 -> {
                return LayoutInflater.from(this).inflate(2131427532, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            // This layout is inflated with no text filled in, so it shows only what the layout
            // itself defines.
            6 -> {
                return LayoutInflater.from(this).inflate(2131427533, null).apply {
                }
            }

            // Shows YJDateUtils.currentMonthUp() instead of the address, so the stored city is
            // ignored here.
            7 -> {//月份英文
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_month_english, null).apply {
                    findViewById<TextView>(R.id.tv_month).apply {
                        text = YJDateUtils.currentMonthUp()
                    }
                }
            }

            8 -> {
                return LayoutInflater.from(this).inflate(2131427535, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            9 -> {
                return LayoutInflater.from(this).inflate(2131427536, null).apply {
                }
            }

            10 -> {
                return LayoutInflater.from(this).inflate(2131427523, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            11 -> {//地址与经纬度
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_week_address_latitude_longitude, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                    // Both coordinates must be present. If either is missing, both fields show
                    // "--", so the mark never shows only half a position.
                    val latitude = YJMmkvUtil.getString("location_city_latitude")
                    val longitude = YJMmkvUtil.getString("location_city_longitude")
                    if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_latitude).apply {
                            text = "--"
                        }
                        findViewById<TextView>(R.id.tv_longitude).apply {
                            text = "--"
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_latitude).apply {
                            text = latitude.toString()
                        }
                        findViewById<TextView>(R.id.tv_longitude).apply {
                            text = longitude.toString()
                        }
                    }
                }
            }

            12 -> {
                return LayoutInflater.from(this).inflate(2131427525, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            13 -> {
                return LayoutInflater.from(this).inflate(2131427526, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            14 -> {
                return LayoutInflater.from(this).inflate(2131427527, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }

            15 -> {
                return LayoutInflater.from(this).inflate(2131427528, null).apply {
                }
            }

            else -> {//默认根据城市
                // Same layout and binding as type 1, so null and unknown types fall back to the
                // simple address mark.
                return LayoutInflater.from(this).inflate(R.layout.tx_layout_mark_current_simple, null).apply {
                    findViewById<TextView>(R.id.tv_address).apply {
                        if (address.isNullOrEmpty()) {
                            text = "我在这里"
                        } else {
                            text = address
                        }
                    }
                }
            }
        }

    }

    /**
     * Usable preview height: display height minus the bottom edge of the top bar. For example,
     * 2340 px tall with the bar ending at 180 gives 2160.
     */
    private fun getScreenHeight(): Int {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val height = dm.heightPixels
        findViewById<RelativeLayout>(R.id.home_camera_top_all).apply {
            measure(0, 0)
        }
        // bottom is the bar's position inside its parent, so it equals the bar's height only when
        // the bar sits at the top of the screen.
        val deltaY = findViewById<RelativeLayout>(R.id.home_camera_top_all).bottom
        return height - deltaY
    }

    private fun getScreenWidth(): Int {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    private fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED

}
