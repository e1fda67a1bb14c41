/*
 * Stand-in for the MSA OAID service (com.bun.miitmdid): the plain id holder. Made empty (not supported,
 * no ids) by callers that have no answer, or filled by MdidSdkHelper from the device.
 */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    private final boolean supported;
    private final boolean limited;
    private final String oaid;

    public IdSupplierImpl() {
        this(false, false, "");
    }

    public IdSupplierImpl(boolean supported, boolean limited, String oaid) {
        this.supported = supported;
        this.limited = limited;
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public boolean isLimited() {
        return limited;
    }

    @Override
    public String getOAID() {
        return oaid;
    }
}
