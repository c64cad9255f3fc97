/*
 * Undoes the byte-wise XOR masking applied by XOutputStream, so bytes written through one stream
 * come back unchanged when read through a new one; both streams start their position counter at 2.
 */
package z.hol.io.xio;

import java.io.IOException;
import java.io.InputStream;

public class XInputStream extends InputStream {

    private static final byte KEY = 0x73;

    private int mPos = 2;

    private InputStream mIn;

    public XInputStream(InputStream in) {
        mIn = in;
    }

    @Override
    public int read() throws IOException {
        int result = -1;
        int raw = mIn.read();
        if (raw != -1) {
            // The mask depends on the byte position: the first byte uses 2*2*2>>1 = 4. The counter
            // advances only when a real byte was read, so end-of-stream does not shift later
            // masks.
            int mask = mPos * mPos * mPos >> 1;
            result = mask & 0xFF ^ KEY ^ raw;
            mPos++;
        }
        return result;
    }

    @Override
    public int available() throws IOException {
        return mIn != null ? mIn.available() : 0;
    }

    @Override
    public void close() throws IOException {
        super.close();
        mIn.close();
    }
}
