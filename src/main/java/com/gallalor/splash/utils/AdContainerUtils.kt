package com.gallalor.splash.utils

import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * 处理过 ad 的容器
 */
object AdContainerUtils {

    /**
     * Containers are held weakly, but a key stays present after its view is collected, so checks
     * go by key alone.
     */
    private val hasAdContainerRefMap = hashMapOf<String, WeakReference<ViewGroup>>()
    private val goneContainerRefMap = hashMapOf<String, WeakReference<ViewGroup>>()

    /**
     * 添加已经处理过的容器
     */
    fun addHasAdContainer(id: String, viewGroup: ViewGroup?) {
        hasAdContainerRefMap[id] = WeakReference(viewGroup)
    }

    /**
     * 容器是否处理过
     */
    fun containerHasAd(id: String): Boolean =
        hasAdContainerRefMap[id] != null

    /**
     * 移除该容器的隐藏记录
     */
    fun removeGoneContainer(id: String) {
        // Clears the hidden record, so canVisible is true again for that id.
        goneContainerRefMap.remove(id)
    }

    /**
     * 自之前的广告已经被加载出来，该 container 暂时无法使用
     */
    fun addGoneContainer(id: String, container: ViewGroup) {
        goneContainerRefMap[id] = WeakReference(container)
    }

    /**
     * 当前容器是否可以被加载
     */
    fun canVisible(id: String): Boolean {
        return goneContainerRefMap[id] == null
    }


}
