/*
 * STAND-IN for the Qiniu Android SDK (com.qiniu.android, not served): only the members the app calls.
 * UploadManager.put sends the file as the request body to <zone up host>/upload?key=..&token=..
 * (through ApiConfig.hostFor, so runs and tests reach the local stub server) and hands the answer to
 * the UpCompletionHandler on the main thread.
 */
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

/** Upload settings: the region. */
public final class Configuration {
    public final Zone zone;

    private Configuration(Builder builder) {
        this.zone = builder.zone;
    }

    public static class Builder {
        private Zone zone = FixedZone.zone0;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
