/*
 * Base activity for a WebView that, while started, receives PageEvents from the EventBus. Each
 * event records the URL and reads a stored item from the page's localStorage through JavaScript.
 * When a string comes back and the page is not the auth page, it asks Firebase Messaging for the
 * push token and hands the result, with the read value, to TokenSuccessListener. Back presses step
 * through the WebView history before leaving.
 */
package app.web

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.auth.TokenProvider
import app.net.TokenCallback
import app.push.TokenSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class WebViewActivity : AppCompatActivity() {

    lateinit var webView: WebView
    private var currentUrl: String? = null
    private var accessToken: String? = null
    lateinit var accessTokenProvider: TokenProvider
    protected val baseUrl = "https://portal.example"

    override fun onBackPressed() {
        if (webView.canGoBack())
            webView.goBack()
        else
            onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Delivered on the main thread, where WebView calls must be made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PageEvent) {

        currentUrl = event.url
        // Fails when no token provider has been assigned
        accessTokenProvider
        val webView = event.view

        try {
            webView.evaluateJavascript(
                "javascript:JSON.parse(window.localStorage.getItem('pio'))",
                TokenCallback { value ->

                    accessToken = value as? String

                    // The push token is only registered outside the auth page
                    if (currentUrl != "$baseUrl/auth" && accessToken != null) {
                        FirebaseMessaging.getInstance().token.addOnSuccessListener(
                            TokenSuccessListener(
                                this,
                                accessToken!!
                            )
                        )
                    } else {
                        accessToken = null
                    }
                })
        } catch (ex: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairing registration with onStop limits events to the time the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
