/*
 * Creates the single WebView with JavaScript and DOM storage on, registers itself as the
 * access-token provider, and loads baseUrl. If fine location is not yet granted, it then shows a
 * confirm dialog whose positive button requests that permission.
 */
package app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.webkit.WebView
import app.auth.TokenProvider
import app.dialog.ConfirmDialogClickListener
import app.params.DialogParams
import app.web.AppWebViewClient
import app.web.GeolocationChromeClient
import app.web.WebViewActivity

/** The launcher: the portal, and the location permission its geolocation needs. */
class MainActivity : WebViewActivity(), TokenProvider {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.webViewClient = AppWebViewClient(this)
        webView.webChromeClient = GeolocationChromeClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // WebViewActivity asks this field for the access token, so it must be set before the first
        // page loads.
        accessTokenProvider = this
        setContentView(webView)
        // The page loads before the permission check, so the portal opens whatever the user
        // answers in the dialog.
        webView.loadUrl(baseUrl)
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Theme 0, request code 1 and a single permission; the test shows that the positive
            // button requests exactly this permission.
            val params = DialogParams(0, getString(R.string.location_message), getString(R.string.yes), getString(R.string.no), 1, arrayOf(permission))
            ConfirmDialogClickListener(this, params).showDialog()
        }
    }
}
