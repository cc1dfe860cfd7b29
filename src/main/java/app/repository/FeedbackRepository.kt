/*
 * Forwards a feedback submission to the data source and returns its result wrapper unchanged.
 */
package app.repository

import app.repository.datasource.DataSource
import com.kc.camera.sweetheart.model.TXCommonResultData
import com.kc.camera.sweetheart.model.TXFeedbackBean

class FeedbackRepository(private val dataSource: DataSource) {

    suspend fun feedback(feedback: TXFeedbackBean): TXCommonResultData<String> = dataSource.feedback(feedback)
}
