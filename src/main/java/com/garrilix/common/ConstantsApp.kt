package com.garrilix.common

/**
 * These are const vals, inlined at each use, so code compiled against an old value keeps it until
 * rebuilt.
 */
object ConstantsApp {
    /**
     * Code version sent to the backend as `version` and `group_code_version`.
     */
    const val APP_CODE_VERSION = "100"

    const val AD_VERSION = "1"
}
