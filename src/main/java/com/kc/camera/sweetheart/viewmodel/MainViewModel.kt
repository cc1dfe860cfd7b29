package com.kc.camera.sweetheart.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData
import app.repository.MaRepository
import com.kc.camera.sweetheart.model.TXCommonResultData
import com.kc.camera.sweetheart.model.TXUpdateBean
import com.kc.camera.sweetheart.model.TXUpdateRequest
import com.kc.camera.sweetheart.util.YJToastUtils
import com.kc.camera.sweetheart.viewmodel.base.BaseViewModel

class MainViewModel(private val maRepository: MaRepository) : BaseViewModel() {
    val updateLiveData = MutableLiveData<TXUpdateBean>()
    fun fetchMainUpdate(body: TXUpdateRequest): Job? {
        return launch {
            // Runs the repository call on another dispatcher and waits for its result
            val result = withContext(Dispatchers.IO) { maRepository.getUpdate(body) }
            if (result is TXCommonResultData.Success<*>) {
                // The success payload is assumed to be a TXUpdateBean; this is the only place
                // observers receive it.
                updateLiveData.value = (result as TXCommonResultData.Success<TXUpdateBean>).data
            } else {
                // Every non-success result is a failed check: it says so, and updateLiveData
                // keeps its previous value.
                YJToastUtils.showShort("检查更新失败，请稍后重试")
            }
        }
    }
}
