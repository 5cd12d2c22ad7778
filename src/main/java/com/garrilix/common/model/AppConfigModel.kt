package com.garrilix.common.model

import com.garrilix.common.bean.AppConfigBean

/**
 * Not synchronized. AppInitModel writes it from a callback on the main thread.
 */
object AppConfigModel {
    /**
     * The config in use; a default one until a request or the cache gives one.
     */
    var mAppConfigBean: AppConfigBean = AppConfigBean()
}
