/*
 * Stand-in for Huawei Mobile Services: JOS init of one app; it succeeds and keeps the app's parameters.
 */
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    public static AppParams initParams;

    public Task<Void> init(AppParams appParams) {
        return Task.call(() -> {
            initParams = appParams;
            return null;
        });
    }
}
