/*
 * Runs MainActivity under Robolectric and checks start-up, back navigation, link routing,
 * page-event scripts, push-token upload, geolocation answers, the confirm dialog and the JSON
 * requests. Each test gets a fresh activity and a fresh local PushTokenServer through the fields,
 * and stop() tears both down afterwards. Network answers arrive on other threads, so await idles
 * the main looper until a condition holds.
 */
package app

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.webkit.GeolocationPermissions
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.callback.DialogCallbacks
import app.dialog.ConfirmDialogClickListener
import app.net.AuthorizedJsonRequest
import app.net.JsonPostRequest
import app.params.DialogParams
import app.web.AppWebViewClient
import app.web.GeolocationChromeClient
import com.android.volley.toolbox.Volley
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import portal.PushTokenServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() runs create, start and resume, so by the time a test runs, onCreate has already
     * loaded the page and shown the location dialog.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val webView = activity.webView
    private val shadow = shadowOf(webView)
    private val client = shadow.webViewClient
    /**
     * Binds to a free port, and a new one is made for every test.
     */
    private val server = PushTokenServer()

    @After
    fun stop() {
        controller.pause().stop().destroy()
        server.stop()
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each time, so it waits
     * about 10 s at most; it then fails if the condition is still false.
     */
    private fun await(condition: () -> Boolean) {
        for (i in 1..1000) if (!condition()) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(10) }
        assertTrue(condition())
    }

    @Test
    fun start() {
        assertEquals("https://portal.example", shadow.lastLoadedUrl)
        assertTrue(client is AppWebViewClient && shadow.webChromeClient is GeolocationChromeClient)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        println("Started: ${shadow.lastLoadedUrl} loaded, location dialog up")
    }

    @Test
    fun back() {
        // With two history entries, the first back press goes back in the WebView, and the second,
        // with nothing behind it, finishes the activity.
        shadow.pushEntryToHistory("https://portal.example")
        shadow.pushEntryToHistory("https://portal.example/news")
        activity.onBackPressed()
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun links() {
        // The portal host and a null URL stay in the WebView, but a host that only starts with the
        // portal's name is sent to an outside ACTION_VIEW activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://portal.example/a"))
        assertFalse(client.shouldOverrideUrlLoading(webView, null as String?))
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://portal.example.org/b"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://portal.example.org/b", intent.action to intent.dataString)
        // With activity checking on, an intent that no activity resolves makes the start throw;
        // the none: URL still comes back as handled instead.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, "none:x"))
    }

    @Test
    fun pageEvents() {
        client.doUpdateVisitedHistory(webView, "https://portal.example/a", false)
        // Updating visited history evaluates a script that reads the 'pio' localStorage entry as
        // JSON.
        assertEquals("javascript:JSON.parse(window.localStorage.getItem('pio'))", shadow.lastEvaluatedJavascript)
    }

    @Test
    fun pushToken() {
        // Points the push upload at the local server; a system property stays set for the rest of
        // the JVM.
        System.setProperty("portal.url", server.url)
        client.onPageFinished(webView, "https://portal.example/auth")
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue("\"onAuth\"")
        client.onPageFinished(webView, "https://portal.example/home")
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue("null")
        // The server keys each push token by its Bearer token, so the single entry under "abc"
        // shows that this answer was taken as the access token.
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue("\"abc\"")
        await { server.pushTokens.containsKey("abc") }
        // The stub's one instance issues a single random token, so this value matches the one that
        // was uploaded.
        assertEquals(mapOf("abc" to FirebaseMessaging.getInstance().token.result), server.pushTokens)
        println("The portal holds the push tokens ${server.pushTokens}")
    }

    @Test
    fun geolocation() {
        val answers = mutableListOf<Any>()
        // The origins vary in case, scheme and host: only the HTTPS portal origin, matched
        // regardless of case, is allowed, and no answer is retained.
        for (origin in listOf("HTTPS://Portal.Example", "http://portal.example", "https://other.example"))
            shadow.webChromeClient.onGeolocationPermissionsShowPrompt(origin, GeolocationPermissions.Callback { o, allow, retain -> answers += "$o $allow $retain" })
        assertEquals(listOf("HTTPS://Portal.Example true false", "http://portal.example false false", "https://other.example false false"), answers)
    }

    @Test
    fun confirmDialog() {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Not cancelable, so back or an outside touch can't dismiss it without an answer.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the posted work so that the permission request is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("android.permission.ACCESS_FINE_LOCATION", shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val listener = ConfirmDialogClickListener(host, DialogParams(0, "m", "Yes", "No", 7, arrayOf("a", "b")))
        // Negative only reports cancel and requests nothing; positive reports the selection first,
        // then confirm, and then requests the permissions.
        listener.onClick(null, DialogInterface.BUTTON_NEGATIVE)
        assertNull(shadowOf(host).lastRequestedPermission)
        listener.onClick(null, DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("cancel 7", "7 [a, b]", "confirm 7"), host.calls)
        assertArrayEquals(arrayOf("a", "b"), shadowOf(host).lastRequestedPermission.requestedPermissions)
    }

    /**
     * Implements both callback interfaces so that the listener's reports are recorded in order.
     */
    class Host : AppCompatActivity(), DialogCallbacks.Confirm, DialogCallbacks.Selection {
        val calls = mutableListOf<String>()
        override fun onConfirm(requestCode: Int) { calls += "confirm $requestCode" }
        override fun onCancel(requestCode: Int) { calls += "cancel $requestCode" }
        override fun onSelection(requestCode: Int, permissions: List<String>) { calls += "$requestCode $permissions" }
    }

    @Test
    fun jsonRequests() {
        val url = server.url + "/api/push-token"
        var answer: JSONObject? = null
        var status = 0
        // The authorized request carries a Bearer header, so the server answers 200 with what it
        // received; the plain POST has none, so it gets 401 through its error callback.
        val authorized = AuthorizedJsonRequest("t", url, JSONObject().put("token", "p"), { answer = it }, {})
        val post = JsonPostRequest(url, {}, { status = it.networkResponse.statusCode })
        // The plain request sends only a JSON Content-Type, with no Authorization header.
        assertEquals(mapOf("Content-Type" to "application/json"), post.headers)
        Volley.newRequestQueue(activity).apply { add(authorized); add(post) }
        await { answer != null && status != 0 }
        assertEquals("Bearer t application/json", answer!!.getString("authorization") + " " + answer!!.getString("contentType"))
        assertEquals(401, status)
    }
}
