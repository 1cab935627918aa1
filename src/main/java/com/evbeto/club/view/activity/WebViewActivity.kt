/*
 * Opens the address from the "url" extra in a WebView with JavaScript and wide viewport on, and
 * shows a loading overlay while each page loads. The client loads every link itself: addresses
 * ending in .pdf or .PDF go through the Google Docs viewer, and all others load directly. On each
 * navigation the client also sets isPdf, which decides whether back steps through WebView history
 * or closes the screen.
 */
package com.evbeto.club.view.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.evbeto.club.R
import kotlinx.android.synthetic.main.activity_web_view.*
import java.net.URLEncoder

class WebViewActivity : AppCompatActivity() {

    var url: String? = ""
    /**
     * Starts false, so back closes the screen until a PDF address has been seen.
     */
    var isPdf: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        initViews()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        url = intent.getStringExtra("url")
        Log.e("url", ":" + url)
        webView.loadUrl(url)
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true

        webView.webViewClient = MyWebViewClient(this)
        webView.webChromeClient = WebChromeC()
    }

    /**
     * History is walked back only while the latest navigation was a PDF. After a page opens a.pdf,
     * back returns to that page. On an ordinary page, back closes the activity even when there is
     * history.
     */
    override fun onBackPressed() {
        if (isPdf!!) {
            if (webView.canGoBack()) {
                webView.goBack()
                return
            }
        }

        super.onBackPressed()
    }

    private class MyWebViewClient(val activity: WebViewActivity) : WebViewClient() {
        /**
         * Both branches return true after calling loadUrl themselves, so the WebView never follows
         * a link on its own and every link passes the PDF check.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.e("urlInSide", ":" + url)
            // Only all-lowercase and all-uppercase extensions match, so a link ending in .Pdf
            // loads as an ordinary page.
            if (url?.endsWith(".PDF")!! || url.endsWith(".pdf")) {
                activity.isPdf = true
                // PDFs are shown through the Google Docs viewer, their address encoded as its
                // url parameter
                view?.loadUrl("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8"))

                return true
            } else {
                activity.isPdf = false
                view?.loadUrl(url)
            }

            return true
        }

        /**
         * The same test is repeated here so isPdf also tracks loads that do not go through
         * shouldOverrideUrlLoading, such as the first loadUrl call.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            if (url?.endsWith(".PDF")!! || url.endsWith(".pdf")) {
                activity.isPdf = true
            } else {
                activity.isPdf = false
            }
            // The overlay stays up from the start of a load until onPageFinished hides it.
            activity.relLoading.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            activity.relLoading.visibility = View.GONE
        }
    }


    class WebChromeC : WebChromeClient() {
        /**
         * Alerts get the default handling unchanged.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {

            return super.onJsAlert(view, url, message, result)
        }
    }


}
