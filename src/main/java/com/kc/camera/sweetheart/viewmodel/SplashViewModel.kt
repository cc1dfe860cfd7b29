/*
 * Declares a BaseViewModel subclass with no body, constructed from a SplashRepository argument.
 */
package com.kc.camera.sweetheart.viewmodel

import app.repository.SplashRepository
import com.kc.camera.sweetheart.viewmodel.base.BaseViewModel

class SplashViewModel(wmSplashRepository: SplashRepository) : BaseViewModel()
