package com.gallalor.pluginhost.impl

object PluginManager {

    /**
     * The plugins still loading. Nothing in the app loads a plugin, so the list is empty.
     */
    fun getLoadingPlugins(): List<String> = emptyList()
}
