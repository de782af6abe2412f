/*
 * Turns the JSON text from evaluateJavascript into a value, so "\"abc\"" gives abc and a null text
 * gives null.
 */
package app.net

import android.webkit.ValueCallback
import org.json.JSONTokener

/** Hands the lambda the value of the JSON text that evaluateJavascript returns. */
class TokenCallback(private val onValue: (Any?) -> Unit) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) = onValue(value?.let { JSONTokener(it).nextValue() })
}
