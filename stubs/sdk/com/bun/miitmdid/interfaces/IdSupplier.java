/*
 * Stand-in for the MSA OAID SDK's IdSupplier, which is not served here: the interface alone. Not the
 * vendor's code.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
