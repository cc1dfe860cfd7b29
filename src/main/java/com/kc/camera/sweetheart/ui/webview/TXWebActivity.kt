/*
 * Shows the title and the address from the intent extras, in a WebView under a title bar whose
 * back button closes the page.
 */
package com.kc.camera.sweetheart.ui.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.kc.camera.sweetheart.R
import com.kc.camera.sweetheart.ui.base.BaseTXActivity
import com.kc.camera.sweetheart.util.YJStatusBarUtil

/** A page with a title bar and a WebView showing the address TXH5Helper hands on. */
class TXWebActivity : BaseTXActivity() {
    override fun setLayoutId(): Int = R.layout.activity_tx_web

    override fun initV(savedInstanceState: Bundle?) {
        // Pads the top bar so its content sits below the status bar.
        YJStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        // With its own WebViewClient set, links load inside this WebView instead of being handed
        // to another app.
        webView.webViewClient = WebViewClient()
        // A missing url extra loads an empty address.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initD() {}
}
