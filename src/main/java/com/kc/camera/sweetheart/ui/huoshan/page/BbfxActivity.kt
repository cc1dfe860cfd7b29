package com.kc.camera.sweetheart.ui.huoshan.page

/** AI effect page for 变宝宝 (type 8). */
class BbfxActivity : HsAiPageActivity()
