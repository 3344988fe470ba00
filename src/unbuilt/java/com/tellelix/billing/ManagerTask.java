/*
 * Runs one MIDBillingManager task for the manager, chosen by kind: 0 initializes the billing
 * client, 1 restores transactions, 2 flushes queued purchases and 3 handles a service disconnect.
 * Kind 4 shuts down, 5 shows subscription messages and 6 runs a scheduled reconnect. Any other
 * value runs runOnAppResumed. The kind is fixed at construction, so one instance always runs the
 * same task.
 */
package com.tellelix.billing;

/**
 * Runnable that invokes the MIDBillingManager task selected by {@code kind}.
 */
public final class ManagerTask implements Runnable {

    public final MIDBillingManager manager;
    public final int kind;

    public ManagerTask(MIDBillingManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MIDBillingManager.runInitializeBillingClient(this.manager);
                break;
            case 1:
                MIDBillingManager.runRestoreTransactions(this.manager);
                break;
            case 2:
                MIDBillingManager.runFlushQueuedPurchases(this.manager);
                break;
            case 3:
                MIDBillingManager.runOnServiceDisconnected(this.manager);
                break;
            case 4:
                MIDBillingManager.runShutdown(this.manager);
                break;
            case 5:
                MIDBillingManager.runShowSubscriptionMessages(this.manager);
                break;
            case 6:
                MIDBillingManager.runScheduledReconnect(this.manager);
                break;
            // Reached by kind 7 and also by any negative or larger value, so an unlisted kind
            // still runs the resume handler.
            default:
                MIDBillingManager.runOnAppResumed(this.manager);
        }
    }
}
