// Stand-in for AppLovin MAX (com.applovin.mediation): a served ad as the listeners see it; revenue in USD.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
    String getNetworkPlacement();
    double getRevenue();
    String getAdUnitId();
}
