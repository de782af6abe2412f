/*
 * Reports WebView navigation on the default EventBus as PageEvents. A PageEvent is posted with
 * false on each history update and with true when a page finishes. Links that are not https on the
 * portal host are handed to Android as a view intent instead of being loaded.
 */
package app.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.greenrobot.eventbus.EventBus

class AppWebViewClient(context: Context) : WebViewClient() {
    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        EventBus.getDefault().post(PageEvent(view, url, false))
    }

    // Links outside the web app are handed to an external app
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        // A null URL or an https URL on the portal host returns false, so the WebView loads it
        // itself. An http link to the same host goes outside.
        if (url == null || Uri.parse(url).run { scheme == "https" && host == "portal.example" }) {
            return false
        }

        // Returning true stops the WebView loading it; an external app, if any, opens it instead.
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ex: ActivityNotFoundException) {
        }
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        EventBus.getDefault().post(PageEvent(view, url, true))
    }


    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
    }
}
