package com.garrilix.ad

import com.garrilix.ad.bean.AdIdsBean
import com.garrilix.ad.bean.AdScene
import com.garrilix.ad.bean.AdSceneList
import com.garrilix.ad.msdk.presenter.AdScenePool
import com.garrilix.ad.msdk.presenter.SceneListLoadedCallback
import com.garrilix.ad.net.AdRequest
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.model.AppConfigModel
import com.garrilix.common.network.BBZRequest
import com.fenmevan.httplibrary.utils.LogUtil

/**
 * The ad code ids and scene settings from the server, and the switch that lets the pools cache ads.
 */
object AdCodeIdsUtil {
    private const val TAG = "AdCodeIdsUtil"

    /**
     * Created on first use, so touching the object alone sends no request.
     */
    private val adRequest: AdRequest by lazy { AdRequest() }

    /**
     * Written from request callbacks and read on any thread; volatile makes new ids visible
     * without a lock.
     */
    @Volatile
    private var adIdsBean: AdIdsBean? = null

    @Volatile
    private var cacheAdOn = false

    /**
     * The code id of an ad type ("1" feed, "3" splash, "5" reward, "10" inter); "" before the ids
     * are loaded or for another type.
     */
    fun getIdForType(type: String): String {
        val bean = adIdsBean ?: return ""
        return when (type) {
            AdScene.TYPE_FEED_SCENE -> bean.feed_id
            AdScene.TYPE_SPLASH_SCENE -> bean.splash_id
            AdScene.TYPE_REWARD_SCENE -> bean.reward_id
            AdScene.TYPE_INTER_SCENE -> bean.inter_id
            else -> ""
        }.orEmpty()
    }

    /**
     * The pools load ads into their cache only while this is on; it is off until turned on.
     */
    fun setCanCacheAd(canCacheAd: Boolean) {
        cacheAdOn = canCacheAd
    }

    fun canCacheAd(): Boolean = cacheAdOn

    /**
     * Loads the code ids, then the scene settings, then rebuilds the scenes through
     * SceneListLoadedCallback. A refresh already under way is not started again.
     */
    fun refreshAids() {
        // The flag is the only guard against a second refresh. This function clears it only on the
        // paths that stop early. On the path that goes on to the scene request, it leaves the flag
        // set.
        if (AdScenePool.isLoading) return
        AdScenePool.isLoading = true
        adRequest.requestAdIds(object : BBZRequest.IRequestCallback<AdIdsBean> {
            override fun onSuccess(data: AdIdsBean?, status: Int, msg: String?) {
                // With no ids there is nothing to build scenes for. The refresh ends and the
                // earlier ids stay in use.
                if (data == null) {
                    AdScenePool.isLoading = false
                    return
                }
                // Stored before the scene request, so getIdForType already returns the new ids
                // while the scenes load.
                adIdsBean = data
                refreshAdScenes(data)
            }

            override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                LogUtil.e(TAG, "requestAdIds failed: $errCode $errMsg")
                AdScenePool.isLoading = false
            }
        })
    }

    /**
     * Without new scene settings the scenes are built from the ones kept before (or the defaults).
     */
    private fun refreshAdScenes(bean: AdIdsBean) {
        adRequest.requestAdScene(object : BBZRequest.IRequestCallback<AdSceneList> {
            override fun onSuccess(data: AdSceneList?, status: Int, msg: String?) {
                // A null answer or a null list keeps the earlier serverScenes. An empty list
                // replaces them.
                data?.list?.let { AdScenePool.serverScenes = it }
                SceneListLoadedCallback(bean)
            }

            override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                LogUtil.e(TAG, "requestAdScene failed: $errCode $errMsg")
                // A failed scene request still rebuilds, so the new ids reach the scenes.
                SceneListLoadedCallback(bean)
            }
        })
    }

    /**
     * Replaces the app config's ad settings only on a non-null answer. A failure leaves them as
     * they were.
     */
    fun refreshAdConf() {
        adRequest.requestAdConf(object : BBZRequest.IRequestCallback<AppConfigBean.AdConf> {
            override fun onSuccess(data: AppConfigBean.AdConf?, status: Int, msg: String?) {
                if (data != null) {
                    AppConfigModel.mAppConfigBean.adConf = data
                }
            }

            override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                LogUtil.e(TAG, "requestAdConf failed: $errCode $errMsg")
            }
        })
    }
}
