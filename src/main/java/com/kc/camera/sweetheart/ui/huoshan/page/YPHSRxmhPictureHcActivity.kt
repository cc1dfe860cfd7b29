package com.kc.camera.sweetheart.ui.huoshan.page

/** AI effect page for 漫画脸 (type 1). */
class YPHSRxmhPictureHcActivity : HsAiPageActivity()
