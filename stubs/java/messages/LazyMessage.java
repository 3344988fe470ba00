// Stand-in for the BidMachine SDK's lazy log message (not in the build; renamed messages.LazyMessage
// in the recovered code): the text is built only when get() is called.
package messages;

public interface LazyMessage {
    Object get();
}
