package com.garrilix.ad.msdk.presenter;

/**
 * The outcome of an ad show. type is the kind of ad (1 splash, 2 inter, 3 reward, 4 feed, 0 none);
 * ecpm is the shown ad's eCPM. Every method does nothing unless overridden.
 */
public interface IBestAdCallback {
    /**
     * ecpm is text; the showers pass "0.0" when no show eCPM is known.
     */
    default void show(int type, String ecpm) {
    }

    default void success(int type, String ecpm) {
    }

    default void failed(int type) {
    }

    default void skip(int type) {
    }

    default void timeout(int type) {
    }
}
