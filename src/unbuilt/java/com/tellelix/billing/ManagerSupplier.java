/*
 * Supplies whatever MIDBillingManager.returnFalse returns, typed as Object for a raw Supplier.
 */
package com.tellelix.billing;

import java.util.function.Supplier;

public final class ManagerSupplier implements Supplier {

    @Override
    public final Object get() {
        return MIDBillingManager.returnFalse();
    }
}
