/*
 * Passes two strings to runProcessPurchaseDelivery for kind 0 or to runSetCustomReceiptData for
 * any other kind.
 */
package com.tellelix.billing;

/**
 * Runnable that passes two strings to the MIDBillingManager handler selected by {@code kind}.
 */
public final class StringTaskRunnable implements Runnable {

    public final int kind;
    public final MIDBillingManager manager;
    public final String first;
    public final String second;

    /**
     * Kind comes first here, unlike the package's other kind-selected runnables, which take it
     * last.
     */
    public StringTaskRunnable(int kind, MIDBillingManager manager, String first, String second) {
        this.kind = kind;
        this.manager = manager;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MIDBillingManager.runProcessPurchaseDelivery(this.manager, this.first, this.second);
                break;
            default:
                MIDBillingManager.runSetCustomReceiptData(this.manager, this.first, this.second);
        }
    }
}
