/*
 * Base fragment that inflates the layout given by setLayoutResId and defers initFView and
 * initFData to the first onResume in which the fragment is not hidden. isLoaded records that setup
 * ran and is reset in onDestroyView, so a recreated view gets set up again.
 */
package com.kc.camera.sweetheart.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseTXFragment : Fragment() {
    //是否已加载
    private var isLoaded = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Fragment页面销毁之后，需要重置标识，后续才可以重新初始化数据
        isLoaded = false
    }

    /**
     * 初始化控件
     */
    abstract fun initFView()

    /**
     * 初始化数据
     */
    abstract fun initFData()


    /**
     * 设置布局layoutId
     */
    abstract fun setLayoutResId(): Int

    /**
     * 初始化
     */
    open fun onFragmentFirstVisible() {
        initFView()
        initFData()
    }

    override fun onResume() {
        super.onResume()
        // While the fragment is hidden, setup is skipped and waits for a later onResume in which
        // isHidden is false.
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }
}
