package com.kc.camera.sweetheart.ui.huoshan.page

/** AI effect page for 老照片修复、换装、变老变小、人像融合 (types 2, 3, 4, 6, 7). */
class LzpxfActivity : HsAiPageActivity()
