// Stand-in for the BidMachine SDK (not in the build): the marker its ad callbacks carry (renamed
// app.ads.waterfall.AdEventCallback in the recovered code).
package app.ads.waterfall;

public interface AdEventCallback {
}
