/*
 * Shows a Facebook page plugin inside a WebView, with a progress dialog in front of it while it
 * loads. onCreate first builds and shows a dialog that cannot be cancelled, then sets up the
 * WebView. It attaches a WebChromeClient that closes the dialog once loading progress reaches 90,
 * and loads an iframe snippet as inline HTML. The Up arrow closes the screen.
 */
package com.welleno.foodshahi

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class FacebookPage : AppCompatActivity() {

    var dialogBuilder: AlertDialog.Builder? = null
    /**
     * Set in onCreate before the page load starts, so the progress callback always finds it
     * initialised.
     */
    lateinit var alertDialog: AlertDialog



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facebook_page)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "FoodShahi Facebook Page"

        dialogBuilder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.custom_progress, null)
        dialogBuilder!!.setView(view)
        alertDialog = dialogBuilder!!.create()
        // Because the dialog cannot be cancelled, the back key does not close it, and the progress
        // handler is what dismisses it.
        alertDialog.setCancelable(false)
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }

        val webView = findViewById<WebView>(R.id.wvFacebookPage)
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        webView.settings.javaScriptEnabled = true
        webView.settings.allowUniversalAccessFromFileURLs = true
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Together with clearCache(false), which clears only the in-memory cache and keeps disk
        // files, this makes the page load from the network each time.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.settings.databaseEnabled = true
        webView.settings.domStorageEnabled = true

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        webView.clearCache(false)
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Hide the loading dialog once the page is mostly loaded
                if (newProgress >= 90 && alertDialog.isShowing) {
                    alertDialog.dismiss()
                }
            }
        })
        // This is HTML markup, not a URL. The iframe's width and height attributes match the width
        // and height in its query string.
        val url =
            "<iframe src=\"https://www.facebook.com/plugins/page.php?href=https%3A%2F%2Fwww.facebook.com%2FexamplePage%2F&tabs=timeline&width=340&height=1200&small_header=true&adapt_container_width=true&hide_cover=false&show_facepile=true&appId=YOUR_FACEBOOK_APP_ID\" width=\"340\" height=\"1200\" style=\"border:none;overflow:hidden\" scrolling=\"no\" frameborder=\"0\" allowTransparency=\"true\" allow=\"encrypted-media\"></iframe>"
        // The snippet is rendered as an inline text/html document, not fetched as a page address.
        webView.loadData(url, "text/html", null)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the activity, and every other item is passed to the superclass.
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
