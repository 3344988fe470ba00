/*
 * Streams one element's payload out of an ElementFile. Position starts past the element's header
 * and goes through queue.wrapPosition after every advance. Remaining counts down from the
 * element's length, and both read methods return -1 once it reaches zero.
 */
package app.events;

import com.mbridge.msdk.config.component.log.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class ElementInputStream extends InputStream {

    public final ElementFile queue;
    public int position;
    public int remaining;

    public ElementInputStream(ElementFile queue, final Element element) {
        this.queue = queue;
        // skip the element's 4-byte length header
        this.position = queue.wrapPosition(element.position + 4);
        this.remaining = element.length;
    }

    @Override
    public final int read() throws IOException {
        ElementFile file = this.queue;
        RandomAccessFile randomAccessFile = file.file;
        int left = this.remaining;
        int result = -1;
        if (left != 0) {
            // Seeks on every call, so wherever the shared file pointer was left does not matter.
            randomAccessFile.seek((long) this.position);
            result = randomAccessFile.read();
            this.position = file.wrapPosition(this.position + 1);
            this.remaining--;
        }
        return result;
    }

    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        if (buffer == null) {
            a_2.l("buffer");
            return 0;
        }
        // (offset | count) is negative whenever either one is, since the sign bit survives the OR.
        if (((offset | count) < 0 || count > (buffer.length - offset))) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int left = this.remaining;
        if (left <= 0) {
            return -1;
        }
        // Never reads past the element: with 10 bytes remaining and count 4, it returns 4 and
        // leaves 6.
        int min = Math.min(count, left);
        ElementFile file = this.queue;
        file.readAt(this.position, offset, min, buffer);
        this.position = file.wrapPosition(this.position + min);
        this.remaining -= min;
        return min;
    }
}
