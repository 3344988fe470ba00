package com.velsavio.madsandroidsdk.mediation

/**
 * Ad networks behind a mediation. regex matches a lower-cased network name as the mediations
 * report it.
 */
enum class Network {
    Amazon, AppLovin, BidMachine, Chartboost, Fyber, InMobi, IronSource, Facebook, Mintegral, Velsavio,
    Moloco, Pangle, Unity, Vungle, AdMob, GoogleAdManager, Bigo, HyprMX, Line, Kidoz, MobileFuse, Ogury,
    PubMatic, Smaato, Superawesome, Verve, zMaticoo, Unknown;

    @JvmField
    val regex = Regex(name.lowercase())
}
