/*
 * Collects user feedback and passes it to FeedbackViewModel. A radio group sets the numeric
 * feedbackType, and two fields take the feedback text and an 11-digit mobile number. The commit
 * button checks both fields, builds a TXFeedbackBean from trimmed input and calls the view model's
 * fetchFeedback. The submission ends in startObserve, which shows each message from resultLiveData
 * as a toast and then closes the screen. A separate contact dialog, created once and reused,
 * copies a fixed string to the clipboard.
 */
package com.kc.camera.sweetheart.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.model.TXFeedbackBean
import com.kc.camera.sweetheart.ui.base.BaseVMTXActivity
import com.kc.camera.sweetheart.util.YJAppUtils
import com.kc.camera.sweetheart.util.YJDeviceUtils
import com.kc.camera.sweetheart.util.YJStatusBarUtil
import com.kc.camera.sweetheart.util.YJStringUtils
import com.kc.camera.sweetheart.util.YJToastUtils
import com.kc.camera.sweetheart.viewmodel.FeedbackViewModel

import java.util.regex.Pattern

import org.koin.androidx.viewmodel.ext.android.getViewModel

class TXFeedbackActivity : BaseVMTXActivity<FeedbackViewModel>() {
    /**
     * Type code sent with the feedback; it starts at 1, the same code rb_gz selects, and each
     * radio change sets it to 1, 2, 3 or 99.
     */
    var feedbackType=1
    override fun initD() {
    }

    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.rl_top))
        YJStatusBarUtil.darkMode(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field itself rather than s, so the toast appears on every change while
                // the text has 200 or more characters; it only warns and does not shorten the
                // input.
                if(findViewById<EditText>(R.id.et_idea).text.length>=200){
                    YJToastUtils.showShort("已达到最大输入限制")
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable) {
            }
        })
        // Each branch sets the type code and recolours all four buttons so that only the chosen
        // one uses feedback_checked; any other id leaves both the code and the colours unchanged.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_gz -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_checked))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_unchecked))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_checked))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_unchecked))
                }
                R.id.rb_jy -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_checked))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_unchecked))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_unchecked))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_checked))
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The length test and isMobileNO must both pass, so the number has to be exactly 11
            // characters, starting with 1, then a digit from 3 to 9, then nine more digits.
            if(findViewById<EditText>(R.id.et_phone).text.toString().length!=11|| !isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())
            ){
                YJToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // Trimming removes every character at or below a space, so content made only of
            // whitespace counts as empty.
            if(YJStringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' })
                    ||YJStringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' })
                    || findViewById<EditText>(R.id.et_phone).text.toString().length!=11){
                YJToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            // Each field comes from trimmed input, appSource is a fixed tag, and the version and
            // device id come from the util classes. This click shows nothing itself; whatever the
            // view model posts to resultLiveData is handled in startObserve.
            val txFeedbackBean = TXFeedbackBean()
            txFeedbackBean.appSource="txxj"
            txFeedbackBean.appVersion=YJAppUtils.getAppVersionName()
            txFeedbackBean.deviceId=YJDeviceUtils.getUniqueDeviceId()
            txFeedbackBean.content=findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            txFeedbackBean.contactInformation=findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            txFeedbackBean.feedbackType=feedbackType
            mViewModel.fetchFeedback(txFeedbackBean)
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }


    /**
     * Built on first use and then kept, so later calls reuse the same Dialog.
     */
    private var mDialog: Dialog? = null
    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.ContactDialog)
        }
        // The layout is inflated again on every call, so the listeners below are attached to fresh
        // views each time the dialog opens.
        mDialog!!.setContentView(R.layout.dialog_contact)
        //点击X
        mDialog!!.findViewById<View>(R.id.iv_error).setOnClickListener {
            mDialog!!.dismiss()
        }

        //点击复制
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the fixed string with the clip label Label; the dialog stays open afterwards.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", "100000001"))
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // Touching outside the dialog also dismisses it, as the X icon does.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    override fun startObserve() {
        // Every emitted value is shown as a toast and then the activity finishes, without checking
        // what the value says.
        mViewModel.resultLiveData.observe(this, Observer {
            YJToastUtils.showShort(it)
            finish()
        })
    }

    /**
     * The view model is obtained through Koin's getViewModel for this activity.
     */
    override fun initVM(): FeedbackViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }
    /**
     * Returns true only when the whole string is 1, then a digit from 3 to 9, then nine digits,
     * which makes 11 characters. Any exception thrown while compiling or matching returns false.
     */
    fun isMobileNO(mobiles: String): Boolean {
        var flag = false
        try {
            val p = Pattern.compile("^1[3-9]\\d{9}$")
            val m = p.matcher(mobiles)
            flag = m.matches()
        } catch (e: Exception) {
            flag = false
        }
        return flag
    }
}
