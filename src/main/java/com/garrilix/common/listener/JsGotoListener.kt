/*
 * The page asks to go to a link, which may be null.
 */
package com.garrilix.common.listener

fun interface JsGotoListener {
    fun gotoPager(link: String?)
}
