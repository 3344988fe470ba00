// Stand-in for Google Play Billing (com.android.billingclient, not served by the registries): only
// what com.tellelix.billing.MIDBillingManager calls. The store answers unpaid; see BillingClient.
package com.android.billingclient.api;

import java.util.HashSet;
import java.util.Set;

public final class InAppMessageParams {
    public interface InAppMessageCategoryId {
        int TRANSACTIONAL = 2;
    }

    final Set<Integer> categories;

    private InAppMessageParams(Set<Integer> categories) { this.categories = categories; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final Set<Integer> categories = new HashSet<>();

        public Builder addInAppMessageCategoryToShow(int category) { categories.add(category); return this; }
        public InAppMessageParams build() { return new InAppMessageParams(categories); }
    }
}
