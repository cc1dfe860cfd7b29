/*
 * Sends feedback and update-status requests through a Retrofit service and turns each response
 * into a success or error result. Public methods run the private request functions inside
 * safeApiCall, and each private function builds a fresh client on every call.
 */
package app.repository.datasource

import com.kc.camera.sweetheart.model.TXCommonResultData
import com.kc.camera.sweetheart.model.TXFeedbackBean
import com.kc.camera.sweetheart.model.TXUpdateBean
import com.kc.camera.sweetheart.model.TXUpdateRequest
import com.kc.camera.sweetheart.net.TXRetrofitClient
import com.kc.camera.sweetheart.util.safeApiCall
import java.io.IOException

class DataSource {

    suspend fun feedback(beanWm: TXFeedbackBean) = safeApiCall { requestFeedback(beanWm) }

    suspend fun getUpdateStatu(body: TXUpdateRequest) = safeApiCall { updateStatu(body) }

    private suspend fun updateStatu(request: TXUpdateRequest): TXCommonResultData<TXUpdateBean> {
        val service = TXRetrofitClient(2).service
        val response = service.getUpdate(request)
        // Only code 200 counts as success, and the response data is passed through unchanged.
        if (response.code == 200) {
            return TXCommonResultData.Success(response.data)
        }
        // Any other code becomes an IOException with the server message appended directly after
        // the text.
        return TXCommonResultData.Error(IOException("Failed to ad" + response.message))
    }

    private suspend fun requestFeedback(feedback: TXFeedbackBean): TXCommonResultData<String> {
        val service = TXRetrofitClient(2).service
        val response = service.getFeedResult(feedback)
        if (response.code == 200) {
            return TXCommonResultData.Success(response.data)
        }
        return TXCommonResultData.Error(IOException("Failed to get feedback" + response.message))
    }


}
