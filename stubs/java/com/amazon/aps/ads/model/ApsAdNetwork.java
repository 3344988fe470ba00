// Stand-in for Amazon Publisher Services (APS): the mediation network a bid request is made for.
package com.amazon.aps.ads.model;

public enum ApsAdNetwork { MAX }
