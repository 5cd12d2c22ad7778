package com.garrilix.common

/**
 * Retrofit rejects a base URL without the trailing '/'. A change only reaches services created
 * afterwards.
 */
object HostConfig {
    /**
     * Base URL of the backend, ending with '/'. The system property `bbz.host` overrides the
     * default; tests and the start point it at the backend stand-in.
     */
    var bbzHost: String = System.getProperty("bbz.host") ?: "http://127.0.0.1:8765/"
}
