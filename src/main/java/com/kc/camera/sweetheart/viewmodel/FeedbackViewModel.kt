package com.kc.camera.sweetheart.viewmodel

import Iiiil1lI.iiIli1.I1111iii
import Iiiil1lI.iiIli1.Ii11il11
import Iiiil1lI.iiIli1.IiIl1_2
import androidx.lifecycle.MutableLiveData
import app.repository.FeedbackRepository
import com.kc.camera.sweetheart.model.TXCommonResultData
import com.kc.camera.sweetheart.model.TXFeedbackBean
import com.kc.camera.sweetheart.viewmodel.base.BaseViewModel

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {
    val resultLiveData = MutableLiveData<String?>()
    fun getFeedback(beanWm: TXFeedbackBean): I1111iii? {
        return launch {
            // Runs the repository call on another dispatcher and waits for its result
            val result = IiIl1_2.l11llIIl(Ii11il11.ilI1()) { feedbackRepository.feedback(beanWm) }
            // Only a success result updates resultLiveData; any other result is dropped, so
            // observers keep the previous value. The success payload is assumed to be a String.
            if (result is TXCommonResultData.Success<*>) {
                resultLiveData.value = (result as TXCommonResultData.Success<String>).data
            }
        }
    }
}
