/*
 * Declares a BaseViewModel subclass with no body, constructed from an HsAiRepository argument.
 */
package com.kc.camera.sweetheart.viewmodel

import app.repository.HsAiRepository
import com.kc.camera.sweetheart.viewmodel.base.BaseViewModel

class HsAiViewModel(hsRepository: HsAiRepository) : BaseViewModel()
