/*
 * STAND-IN for the Qiniu Android SDK (com.qiniu.android, not served): only the members the app calls.
 * UploadManager.put sends the file as the request body to <zone up host>/upload?key=..&token=..
 * (through ApiConfig.hostFor, so runs and tests reach the local stub server) and hands the answer to
 * the UpCompletionHandler on the main thread.
 */
package com.qiniu.android.common;

/** A region with fixed upload hosts; zone0 is East China. */
public final class FixedZone extends Zone {
    public static final Zone zone0 = new FixedZone(new String[]{"upload.qiniup.com", "up.qiniup.com"});

    private final String[] upDomains;

    public FixedZone(String[] upDomains) {
        this.upDomains = upDomains;
    }

    @Override
    public String upHost() {
        return "https://" + upDomains[0];
    }
}
