// Stand-in for the BidMachine SDK (not in the build): a listener that holds the object it reports to
// (renamed bridge.CallbackHolder in the recovered code); AdCallbackBase.notifyShown reads target.
package bridge;

public class CallbackHolder {
    public Object target;
}
