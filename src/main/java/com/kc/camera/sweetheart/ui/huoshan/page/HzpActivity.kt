package com.kc.camera.sweetheart.ui.huoshan.page

/** AI effect page for 黑白上色 (types 5, 9). */
class HzpActivity : HsAiPageActivity()
