// Stand-in for the portal's push-token endpoint, which can't be had here: an HTTP server on 127.0.0.1
// that answers 401 without a Bearer token, else keeps the push token sent for that Bearer token and
// answers what it received: the token, Authorization and Content-Type.
package portal

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class PushTokenServer {
    val pushTokens = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/push-token") { exchange ->
            val authorization = exchange.requestHeaders.getFirst("Authorization") ?: ""
            val answer = JSONObject()
            if (authorization.startsWith("Bearer ")) {
                val token = JSONObject(exchange.requestBody.readBytes().decodeToString()).getString("token")
                pushTokens[authorization.removePrefix("Bearer ")] = token
                answer.put("token", token).put("authorization", authorization)
                    .put("contentType", exchange.requestHeaders.getFirst("Content-Type"))
            }
            val body = answer.toString().toByteArray()
            exchange.sendResponseHeaders(if (answer.length() > 0) 200 else 401, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
