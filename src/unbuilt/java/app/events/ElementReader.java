/*
 * Receives a stream over one element's payload, with its length.
 */
package app.events;

import java.io.IOException;

public interface ElementReader {
    void emit(ElementInputStream inputStream, int length) throws IOException;
}
