/*
 * Holds app config data whose only field is a location city URL, empty by default.
 */
package com.garrilix.common.bean

class FeedAppConfigAggregate(
    var data: Config? = null
){
    class Config{
        var location_city_url: String = ""
    }
}
