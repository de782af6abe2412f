// Stand-in for Firebase Cloud Messaging, whose push service can't be had here: it issues this
// install one random push token.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * This is always an already-completed task holding a random UUID made once per process, unlike
     * Firebase, whose token comes asynchronously from its service.
     */
    val token: Task<String> = Tasks.forResult(UUID.randomUUID().toString())

    companion object {
        private val instance = FirebaseMessaging()
        fun getInstance() = instance
    }
}
