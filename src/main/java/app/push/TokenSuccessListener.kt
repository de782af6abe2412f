/*
 * Once a push token is obtained, posts it as JSON {"token": ...} to /api/push-token, authorized
 * with the signed-in user's access token.
 */
package app.push

import android.app.Activity
import app.net.AuthorizedJsonRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.tasks.OnSuccessListener
import org.json.JSONObject

/** Sends the push token to the portal (or system property portal.url) as the signed-in user. */
class TokenSuccessListener(private val activity: Activity, private val accessToken: String) : OnSuccessListener<String> {
    override fun onSuccess(pushToken: String) {
        // A set portal.url system property replaces the default base, and the test points it at a
        // local server.
        val url = System.getProperty("portal.url", "https://portal.example") + "/api/push-token"
        // Each token gets its own request queue, which is stopped on success or on error so that
        // its threads end.
        Volley.newRequestQueue(activity).apply { add(AuthorizedJsonRequest(accessToken, url, JSONObject().put("token", pushToken), { stop() }, { stop() })) }
    }
}
