package com.garrilix.common.uid;

import com.garrilix.mvvm.utils.data.MMKVUtils;

/**
 * The user id the backend gave this install, kept under "KEY_UID".
 */
public class UidUtil {

    private static final String KEY_UID = "KEY_UID";

    private static final UidUtil INSTANCE = new UidUtil();

    private UidUtil() {
    }

    public static UidUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The saved uid, "" when none.
     */
    public String readUid() {
        return MMKVUtils.INSTANCE.getString(KEY_UID, "");
    }

    public void saveUid(String uid) {
        // Nothing is checked, and an empty uid reads back the same as having none.
        MMKVUtils.INSTANCE.put(KEY_UID, uid);
    }

    public void cleanUid() {
        // Writes "" instead of removing the key, so readUid then gives "", the same as a fresh
        // install.
        MMKVUtils.INSTANCE.put(KEY_UID, "");
    }
}
