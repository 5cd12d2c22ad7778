package com.garrilix.common.utils

import com.alibaba.fastjson.JSON
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.mvvm.utils.data.MMKVUtils

/**
 * Keeps the last app config as the raw JSON saved after a successful request.
 */
object AppConfigCacheManager {
    private const val KEY_APP_CONFIG = "KEY_APP_CONFIG"

    fun saveRawAppConfigCache(json: String) {
        MMKVUtils.put(KEY_APP_CONFIG, json)
    }

    /**
     * The saved JSON, null when none was saved.
     */
    fun obtainRawAppConfigCache(): String? {
        val json = MMKVUtils.getString(KEY_APP_CONFIG, "")
        // An empty saved string counts as no cache.
        return if (json.isEmpty()) null else json
    }

    /**
     * The saved config, null when none was saved or it can't be read.
     */
    fun obtainAppConfigCache(): AppConfigBean? {
        val json = obtainRawAppConfigCache() ?: return null
        // Broken JSON gives null instead of throwing. newConfig is not in the JSON, so it comes
        // back false.
        return runCatching { JSON.parseObject(json, AppConfigBean::class.java) }.getOrNull()
    }
}
