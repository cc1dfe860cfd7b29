package com.kc.camera.sweetheart.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData
import app.repository.FeedbackRepository
import com.kc.camera.sweetheart.model.TXCommonResultData
import com.kc.camera.sweetheart.model.TXFeedbackBean
import com.kc.camera.sweetheart.util.YJToastUtils
import com.kc.camera.sweetheart.viewmodel.base.BaseViewModel

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {
    val resultLiveData = MutableLiveData<String?>()
    fun fetchFeedback(beanWm: TXFeedbackBean): Job? {
        return launch {
            // Runs the repository call on another dispatcher and waits for its result
            val result = withContext(Dispatchers.IO) { feedbackRepository.feedback(beanWm) }
            // Only a success result updates resultLiveData; any other result is shown as a
            // failure, so the typed feedback stays for another try. The success payload is assumed
            // to be a String.
            if (result is TXCommonResultData.Success<*>) {
                resultLiveData.value = (result as TXCommonResultData.Success<String>).data
            } else {
                YJToastUtils.showShort("提交失败，请稍后重试")
            }
        }
    }
}
