/*
 * Shows one web page in a WebView under a toolbar, with the page and title chosen by the intent's
 * "type" extra. onCreate reads the extra before initUIElements, which binds the views, turns on
 * JavaScript and DOM storage with no-cache loading, and shows a progress bar until loading reaches
 * 80 percent. It then loads the address that matches the type. A missing or unknown type shows the
 * app name as the title and loads nothing. The toolbar's up arrow finishes the activity.
 */
package com.welleno.foodshahi

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welleno.foodshahi.utils.ConstValues

class WebViewActivity : AppCompatActivity() {

    /**
     * Stays empty until onCreate reads the extra, and it picks which page loads.
     */
    var type = ""
    lateinit var toolbar: Toolbar
    lateinit var webView: WebView
    lateinit var skProgress: ProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        if (intent.extras != null) {
            // The "" default keeps type non-null when the key is absent, which leads to the
            // fallback branch.
            type = intent.extras!!.getString("type", "")
        }

        initUIElements()
    }

    private fun initUIElements() {
        toolbar = findViewById(R.id.toolbar)
        webView = findViewById(R.id.webview)
        skProgress = findViewById(R.id.skProgress)

        webView.isFocusable = true
        webView.isFocusableInTouchMode = true

        webView.settings.javaScriptEnabled = true
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // With false, only the in-memory cache is cleared and files on disk are kept.
        webView.clearCache(false)
        // The mixed content setting exists only from API 21 (LOLLIPOP), so it is set behind this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }


        // The bar is shown before any load starts, and only the progress callback below hides it.
        skProgress.visibility = View.VISIBLE

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Hide the loader once most of the page has loaded
                if (progress >= 80) {
                    skProgress.visibility = View.GONE
                }
            }
        }

        // This must run before the supportActionBar calls below, which would be null otherwise and
        // make !! throw.
        setSupportActionBar(toolbar)
        if (type == "terms") {
            supportActionBar!!.setTitle("Terms & Conditions")
            webView.loadUrl("https://restaurant-portal.example/terms-condition?app=1")
        } else if (type == "campaign_policy") {
            Log.d("campaign_url", ConstValues.campaign_url)
            supportActionBar!!.setTitle("Policies")
            webView.loadUrl(ConstValues.campaign_url)
        } else if (type == "privacy") {
            supportActionBar!!.setTitle("Privacy policies")
            webView.loadUrl("https://restaurant-portal.example/privacy-policy?app=1")
        } else if (type == "faq") {
            supportActionBar!!.setTitle("FAQ")
            webView.loadUrl("https://restaurant-portal.example/faq?app=1")
        } else {
            supportActionBar!!.setTitle(getString(R.string.app_name))
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the screen, and the super call still runs and its result is
            // returned.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
