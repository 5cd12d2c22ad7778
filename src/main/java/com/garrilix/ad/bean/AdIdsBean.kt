package com.garrilix.ad.bean

/**
 * The ad code ids per ad type, as NotabWz/adConfCode answers them: feed "1", splash "3",
 * reward "5", inter "10".
 */
class AdIdsBean {
    /**
     * The server may send null for any of these; getIdForType turns null into "".
     */
    var feed_id: String? = ""
    var splash_id: String? = ""
    var reward_id: String? = ""
    var inter_id: String? = ""
}
