// Stand-in for the BidMachine SDK's ad error (not in the build; renamed errors.BidMachineAdError in
// the recovered code): FailCallbackAction only passes it on.
package errors;

public final class BidMachineAdError {
}
