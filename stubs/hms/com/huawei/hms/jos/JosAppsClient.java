/*
 * Stand-in for Huawei Mobile Services: JOS init of one app; it succeeds.
 */
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    public Task<Void> init(AppParams appParams) {
        return Task.call(() -> null);
    }
}
