/* Stand-in for the analytics SDK's page collection (see UMConfigure); it sends nothing. */
package com.umeng.analytics;

public final class MobclickAgent {
    public enum PageMode { AUTO }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
