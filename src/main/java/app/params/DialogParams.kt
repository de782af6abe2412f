/*
 * Carries what the confirm dialog shows, plus the request code and permissions it reports back.
 */
package app.params

class DialogParams(
    val theme: Int,
    val message: String,
    val positiveButtonText: String,
    val negativeButtonText: String,
    val requestCode: Int,
    val permissions: Array<String>
)
