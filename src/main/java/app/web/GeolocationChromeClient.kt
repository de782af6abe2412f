/*
 * Answers each geolocation prompt immediately and never retains the decision. Access is allowed
 * only when the origin parses to the https scheme and the portal host, with both compared
 * case-insensitively; every other origin is refused.
 */
package app.web

import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

class GeolocationChromeClient: WebChromeClient() {

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Grants location access to the portal origin without remembering the decision
        callback.invoke(
            origin,
            isPortalOrigin(origin),
            false
        )
    }

    private fun isPortalOrigin(origin: String): Boolean {
        val uri = Uri.parse(origin)
        return uri.scheme.equals("https", ignoreCase = true) &&
            uri.host.equals("portal.example", ignoreCase = true)
    }
}
