/*
 * Asks the data source for update status and returns its result wrapper unchanged.
 */
package app.repository

import app.repository.datasource.DataSource
import com.kc.camera.sweetheart.model.TXCommonResultData
import com.kc.camera.sweetheart.model.TXUpdateBean
import com.kc.camera.sweetheart.model.TXUpdateRequest

class MaRepository(private val dataSource: DataSource) {

    /**
     * Delegates with no logic of its own.
     */
    suspend fun getUpdate(request: TXUpdateRequest): TXCommonResultData<TXUpdateBean> = dataSource.getUpdateStatu(request)
}
