/*
 * Hosts a WebView that shows an account site inside the app, with JavaScript on and pages scaled
 * to fit. A nested WebViewClient keeps links inside the WebView, sends PDF links through the
 * Google Docs viewer, and shows a loading overlay during each load. It also records in isPdf
 * whether a PDF is on screen. On a back press, isPdf decides between stepping back in the WebView
 * and asking MainActivity for its confirmation dialog.
 */
package com.evbeto.club.view.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.evbeto.club.R
import com.evbeto.club.common.OnBackPressedFrag
import com.evbeto.club.view.activity.MainActivity
import java.net.URLEncoder

class ProfileFragment : Fragment(), OnBackPressedFrag {
    /**
     * Set by MyWebViewClient on each intercepted link and page start, and read on back press.
     */
    var isPdf: Boolean? = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(R.id.webView).loadUrl("https://www.account.example/")
        view.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        view.findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        view.findViewById<WebView>(R.id.webView).webViewClient = MyWebViewClient(view,this)
        view.findViewById<WebView>(R.id.webView).webChromeClient = WebChromeC()
    }

    /**
     * Overrides onJsAlert only to hand each alert to WebChromeClient's default handling.
     */
    class WebChromeC : WebChromeClient() {
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return super.onJsAlert(view, url, message, result)
        }
    }

    override fun onBackPressedFrag() {
        // Otherwise the host is cast to MainActivity, so this fragment must be placed in that
        // activity.
        if (isPdf!!) {
            view?.findViewById<WebView>(R.id.webView)?.goBack()
        } else {
            (activity as MainActivity).dialogConformation()
        }
    }

    /**
     * The constructor's view is the fragment's root view, used to find relLoading. It is not the
     * WebView passed to each callback, which is why the overlay code uses this.view.
     */
    private class MyWebViewClient(val view: View,val profileFragment: ProfileFragment) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.e("urlInSide", ":$url")
            // Only exact .PDF or .pdf endings match, so a link ending in .Pdf loads as a normal
            // page.
            if (url!!.endsWith(".PDF") || url.endsWith(".pdf")) {
                profileFragment.isPdf = true
                // PDFs are shown through the Google Docs viewer, their address encoded as its
                // url parameter
                view?.loadUrl("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8"))
            }else{
                profileFragment.isPdf = false
                view?.loadUrl(url)
            }
            // Returning true stops the WebView from loading the clicked link itself, since loadUrl
            // above has already started the chosen load.
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The viewer address also counts as a PDF. URLEncoder escapes the link's colon and
            // slashes but leaves letters and dots, so a link ending in a.pdf becomes ...%2Fa.pdf,
            // and the whole viewer address still ends in .pdf.
            if (url!!.endsWith(".PDF") || url.endsWith(".pdf")) {
                profileFragment.isPdf = true
            }else{
                profileFragment.isPdf = false
            }
            Log.e("onPageStarted", ":$url")
            this.view.findViewById<RelativeLayout>(R.id.relLoading)?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            this.view.findViewById<RelativeLayout>(R.id.relLoading)?.visibility = View.GONE
            Log.e("onPageFinished", ":$url")
        }
    }
}
