// Stand-in for the BidMachine SDK's ad listener (not in the build; renamed listeners.AdListener in
// the recovered code): only the click the ad callbacks forward.
package listeners;

public interface AdListener {
    void onAdClicked();
}
