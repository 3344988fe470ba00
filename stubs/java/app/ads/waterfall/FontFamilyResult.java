// Stand-in for the BidMachine SDK (not in the build): the second listener RewardedCallback is built
// with (renamed app.ads.waterfall.FontFamilyResult in the recovered code); it receives nothing.
package app.ads.waterfall;

public interface FontFamilyResult {
}
