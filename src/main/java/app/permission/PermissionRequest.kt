/*
 * Wraps one permission-request function, chosen by the constructor, so callers ask the same way
 * from an Activity or a Fragment.
 */
package app.permission

import android.app.Activity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

/** Requests runtime permissions through an Activity, or through a Fragment. */
class PermissionRequest private constructor(private val send: (Array<String>, Int) -> Unit) {
    constructor(activity: Activity) : this({ permissions, requestCode -> ActivityCompat.requestPermissions(activity, permissions, requestCode) })
    constructor(fragment: Fragment) : this(fragment::requestPermissions)

    /**
     * Reorders the arguments into the (permissions, requestCode) order that both Android calls
     * take.
     */
    fun request(requestCode: Int, permissions: Array<String>) = send(permissions, requestCode)
}
