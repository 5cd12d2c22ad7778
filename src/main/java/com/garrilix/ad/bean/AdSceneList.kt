package com.garrilix.ad.bean

/**
 * The server's settings per scene, as Ad/getAdScene answers them.
 */
class AdSceneList {
    /**
     * Null when the answer has no list; refreshAdScenes then keeps the earlier settings.
     */
    var list: List<AdScene>? = null
}
