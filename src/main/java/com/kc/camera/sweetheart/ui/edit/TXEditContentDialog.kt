/*
 * Provides a text-entry dialog whose title decides the length limit and how empty input is
 * treated. init wires the buttons and applies the constructor values through setContent, which can
 * also be called later to reuse the dialog. Confirm trims the text, checks it against the title,
 * dismisses, passes the text to the listener from setConfirmListen and clears the field.
 */
package com.kc.camera.sweetheart.ui.edit

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.dialog.TXBaseDialog
import com.kc.camera.sweetheart.util.YJRxUtils
import com.kc.camera.sweetheart.util.YJRxUtils.OnEvent
import com.kc.camera.sweetheart.util.YJToastUtils


/**
 * mContext holds the text preset into the input field, not an Android Context.
 */
class TXEditContentDialog(
    context: Context,
    title: String,
    private var mHint: String? = null,
    private var mContext: String? = null
) : TXBaseDialog(context) {
    private var mTitle: String? = title

    override fun getContentViewId(): Int {
        return R.layout.dialog_tx_edit_content
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

    /**
     * The Nothing? return type admits only null.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    /**
     * Order matters: "添加水印" is tested first, so a title holding both phrases gets 30 characters.
     * "新建文件夹" gets 8 and every other title gets 25.
     */
    private fun setMaxLeather() {
        when {
            mTitle?.contains("添加水印") == true -> {
                findViewById<EditText>(R.id.tv_content).filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            }
            mTitle?.contains("新建文件夹") == true -> {
                findViewById<EditText>(R.id.tv_content).filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(8))
            }
            else -> {
                findViewById<EditText>(R.id.tv_content).filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(25))

            }
        }
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_confirm), object : OnEvent {
            override fun onEventClick() {
                // Without a listener, confirm does nothing at all, not even dismiss.
                onClickListen?.let {
                    val contentStr = findViewById<EditText>(R.id.tv_content).text.toString().trim()
                    // Empty text after trimming: folder and file-name titles toast and keep the
                    // dialog open, watermark titles pass the empty string on, and any other title
                    // silently does nothing.
                    if (contentStr.isEmpty()) {
                        when {
                            mTitle?.contains("新建文件夹") == true -> {
                                YJToastUtils.showShort("文件夹名称不能为空")
                            }
                            mTitle?.contains("重命名") == true || mTitle?.contains("文件名") == true -> {
                                YJToastUtils.showShort("文件名称不能为空")
                            }
                            mTitle?.contains("添加水印") == true -> {
                                dismiss()
                                it.onClickConfrim(contentStr)
                                findViewById<EditText>(R.id.tv_content).setText("")
                            }
                        }
                    } else {
                        // Dismiss comes before the callback, and the field is cleared afterwards
                        // so the next showing starts empty.
                        dismiss()
                        it.onClickConfrim(contentStr)
                        findViewById<EditText>(R.id.tv_content).setText("")
                    }
                }
            }
        })
        // setContent stores every argument, including nulls, but only non-null ones change the
        // views. A later call with a null title shows the old title yet gets the 25 limit and no
        // empty-text rule.
        setContent(mTitle, mHint, mContext)
    }

    var onClickListen: OnClickListen? = null
    fun setConfirmListen(listen: OnClickListen) {
        onClickListen = listen
    }

    fun setContent(title: String? = null, hint: String? = null, context: String? = null) {
        mTitle = title
        mHint = hint
        mContext = context
        // The length filter is set before setText, so preset text longer than the limit is cut to
        // it, and the cursor goes after what is kept.
        setMaxLeather()
        title?.let {
            findViewById<TextView>(R.id.tv_title).text = it
        }
        hint?.let {
            findViewById<EditText>(R.id.tv_content).hint = it
        }
        context?.let {
            findViewById<EditText>(R.id.tv_content).setText(it)
            findViewById<EditText>(R.id.tv_content).setSelection(findViewById<EditText>(R.id.tv_content).text.length)
        }
    }

    /**
     * Receives the trimmed text; it may be empty only for watermark titles.
     */
    interface OnClickListen {
        fun onClickConfrim(contentStr: String)
    }

}
