/*
 * Stand-in for the MSA OAID service (com.bun.miitmdid): receives the ids once the service has answered.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
