package com.garrilix.common.listener

/**
 * The page asks to play an ad; the argument is the page's raw request.
 */
fun interface JsAdListener {
    /**
     * A fun interface, so a Kotlin lambda can implement it. str reaches the implementer unparsed.
     */
    fun playAd(str: String)
}
