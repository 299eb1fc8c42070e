/*
 * Sets up the shared analytics data provider: customsTable names the database "analytics" at
 * version 8 and registers AnalyticsTable, while getAuthority supplies the fixed authority string.
 */
package com.norsavik.android.sfreader;

import logic.external.base.BaseProvider;
import logic.external.base.BaseProviderConfig;
import logic.table.AnalyticsTable;

/**
 * 统计数据共享
 */
public class AnalyticsProvider extends BaseProvider {
    @Override
    protected void customsTable(BaseProviderConfig config) {
        config.setDdName("analytics");
        config.setDdVersion(8);
        try {
            config.addNewTable(AnalyticsTable.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getAuthority() {
        return "com.norsavik.android.sfreader10000186.PROVIDER_ANALYTICS";
    }
}
