/*
 * A Volley JSON object request with a null body whose only header is a JSON content type.
 */
package app.net

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class JsonPostRequest(
    url: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(
    url,
    null,
    listener,
    errorListener
) {
    /**
     * This one-entry map replaces whatever headers the superclass would supply.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        return headers
    }
}
