package com.fenmevan.httplibrary

/**
 * Envelope of every backend answer: `{"status": 200, "msg": "...", "data": {...}}`.
 * A status of 200 means success.
 */
class QdResponse<T> {
    var status: Int = 0
    var msg: String? = null
    var data: T? = null
}
