/*
 * Maps a native ABI to a fixed hash string and looks the ABI up from a hash, falling back to NONE.
 */
package app.core;

import android.text.TextUtils;

enum NativeAbi {

    x86("0dd4dbad305ff197a1ea9e6158bd2081d229e70e"),
    ARMv7("871888959ba2f063e18f56272d0d98ae01938ceb"),
    NONE(null);

    NativeAbi(String hash) {
        mHash = hash;
    }

    private String mHash;

    String getHash() {
        return mHash;
    }

    /**
     * Matching ignores case. A null, empty or unknown hash returns NONE, and NONE's null hash
     * never matches because equalsIgnoreCase(null) is false.
     */
    static NativeAbi fromHash(String hash) {
        if (!TextUtils.isEmpty(hash)) {
            for (NativeAbi value : values()) {
                if (hash.equalsIgnoreCase(value.mHash)) {
                    return value;
                }
            }
        }

        return NONE;
    }
}
