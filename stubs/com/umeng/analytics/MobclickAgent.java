// Stand-in for the Umeng analytics SDK's page tracking (com.umeng.analytics.MobclickAgent): records
// nothing and sends nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static void setPageCollectionMode(PageMode mode) {}

    public static void onEvent(android.content.Context context, String eventId) {}
}
