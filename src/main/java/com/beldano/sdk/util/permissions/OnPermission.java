package com.beldano.sdk.util.permissions;

import java.util.List;

/**
 * The answer to a permission request.
 */
public interface OnPermission {

    /**
     * @param granted the permissions granted
     * @param all     true when every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * @param denied the permissions denied
     * @param never   true when the user chose not to be asked again
     */
    void noPermission(List<String> denied, boolean never);
}
