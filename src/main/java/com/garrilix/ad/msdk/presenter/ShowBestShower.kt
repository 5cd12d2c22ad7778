/*
 * Wires a chosen shower to a container and a listener and shows it, or reports failure when the
 * shower is not a FeedAdShower.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.view.ViewGroup

import com.garrilix.ad.bean.AdScene
import com.garrilix.ad.msdk.presenter.shower.BaseAdShower
import com.garrilix.ad.msdk.presenter.shower.FeedAdShower

fun showBestShower(bestShower:BaseAdShower, adContainer:ViewGroup, smallType:Int, activity:Activity, adScene:AdScene, callBack: IBestAdCallback) {
    if(bestShower is FeedAdShower){
        bestShower.setFeedContainer(adContainer)
        bestShower.setShowerListener(BestFeedAdPresenterShowerListener (adScene,activity,callBack,bestShower))
        bestShower.setSmallType(smallType)
        // Container, listener and small type are all set before showAd, and a null scene_name
        // becomes an empty string.
        bestShower.showAd(activity,adScene.scene_name?:"")
    }else{
        // Code 4 reports a shower of any other kind.
        callBack.failed(4)
    }
}
