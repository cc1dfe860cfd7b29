package com.kc.camera.sweetheart.ui.base

import android.os.Bundle
import com.kc.camera.sweetheart.viewmodel.base.BaseViewModel

/**
 * An activity with a view model: the model is made and observed before initV and initD run.
 */
abstract class BaseVMTXActivity<VM : BaseViewModel> : BaseTXActivity() {
    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
}
