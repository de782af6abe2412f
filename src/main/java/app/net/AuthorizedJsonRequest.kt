/*
 * A Volley JSON object request that sends a JSON content type and a bearer Authorization header
 * built from authToken.
 */
package app.net

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class AuthorizedJsonRequest(

    val authToken: String,
    url: String,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(
    url,
    jsonRequest,
    listener,
    errorListener
) {
    /**
     * A fresh map is built on each call, which replaces the superclass headers.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer $authToken"
        return headers
    }
}
