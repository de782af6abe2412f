/*
 * Holds a WebView, its URL, which may be null, and whether loading has finished.
 */
package app.web

import android.webkit.WebView

class PageEvent(val view: WebView, val url: String?, val finished: Boolean)
