// Stand-in for the BidMachine SDK's rewarded-ad listener (not in the build; renamed
// listeners.RewardedAdListener in the recovered code): an ad listener RewardedCallback is built with.
package listeners;

public interface RewardedAdListener extends AdListener {
}
