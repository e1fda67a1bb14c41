/*
 * Stand-in for the MSA OAID service (com.bun.miitmdid): the ids the service answers with.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    /** True when the user has limited ad tracking; the OAID is then all zeros. */
    boolean isLimited();

    String getOAID();
}
