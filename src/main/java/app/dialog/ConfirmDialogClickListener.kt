/*
 * Shows a confirmation dialog built from DialogParams, and the same instance handles both of its
 * buttons. On confirm, it notifies a context that implements DialogCallbacks.Confirm. It then
 * requests params.permissions through PermissionRequest. On decline, it passes the request code to
 * the Confirm and Selection callbacks, and the Selection callback also gets the permissions as a
 * list.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.callback.DialogCallbacks
import app.params.DialogParams
import app.permission.PermissionRequest

class ConfirmDialogClickListener(private val context: Context, private val params: DialogParams) : DialogInterface.OnClickListener {

    fun showDialog() {
        AlertDialog.Builder(context, params.theme).apply {
            // With cancel turned off, the dialog closes only through one of its buttons, so every
            // dismissal reaches onClick.
            setCancelable(false)
            setMessage(params.message)
            setPositiveButton(params.positiveButtonText, this@ConfirmDialogClickListener)
            setNegativeButton(params.negativeButtonText, this@ConfirmDialogClickListener)
            create().show()
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                (context as? DialogCallbacks.Confirm)?.onConfirm(params.requestCode)
                // The context is bound as Any so that it can be matched against Fragment as well
                // as Activity; any other host gets no permission request.
                when (val host: Any = context) {
                    is Fragment -> PermissionRequest(host).request(params.requestCode, params.permissions)
                    is Activity -> PermissionRequest(host).request(params.requestCode, params.permissions)
                }
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                (context as? DialogCallbacks.Confirm)?.onCancel(params.requestCode)
                (context as? DialogCallbacks.Selection)?.onSelection(
                    params.requestCode,
                    params.permissions.toList()
                )
            }
        }
    }
}
