/*
 * Defines what the confirm dialog reports back: confirm or cancel with its request code, and the
 * permissions chosen.
 */
package app.callback

/** Callbacks of the confirm dialog, called on a context implementing them. */
interface DialogCallbacks {
    interface Confirm {
        fun onConfirm(requestCode: Int)
        fun onCancel(requestCode: Int)
    }

    interface Selection {
        fun onSelection(requestCode: Int, permissions: List<String>)
    }
}
