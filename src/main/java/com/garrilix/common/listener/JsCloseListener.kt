/*
 * Close request from the page, bare or with its argument string.
 */
package com.garrilix.common.listener

interface JsCloseListener {
    fun close()

    fun close(args: String)
}
