package com.kc.camera.sweetheart.viewmodel

import Iiiil1lI.iiIli1.I1111iii
import Iiiil1lI.iiIli1.Ii11il11
import Iiiil1lI.iiIli1.IiIl1_2
import androidx.lifecycle.MutableLiveData
import app.repository.MaRepository
import com.kc.camera.sweetheart.model.TXCommonResultData
import com.kc.camera.sweetheart.model.TXUpdateBean
import com.kc.camera.sweetheart.model.TXUpdateRequest
import com.kc.camera.sweetheart.util.YJToastUtils
import com.kc.camera.sweetheart.viewmodel.base.BaseViewModel

class MainViewModel(private val maRepository: MaRepository) : BaseViewModel() {
    val updateLiveData = MutableLiveData<TXUpdateBean?>()
    fun getMainUpdate(body: TXUpdateRequest): I1111iii? {
        return launch {
            // Runs the repository call on another dispatcher and waits for its result
            val result = IiIl1_2.l11llIIl(Ii11il11.ilI1()) { maRepository.getUpdate(body) }
            if (result is TXCommonResultData.Success<*>) {
                // The success payload is assumed to be a TXUpdateBean; this is the only place
                // observers receive it.
                updateLiveData.value = (result as TXCommonResultData.Success<TXUpdateBean>).data
            } else {
                // Every non-success result, failures included, shows this message, and
                // updateLiveData keeps its previous value.
                YJToastUtils.showShort("您已是最新版本")
            }
        }
    }
}
