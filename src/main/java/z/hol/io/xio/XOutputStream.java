/*
 * Masks each written byte by XORing it with the low byte of a position-dependent value and a fixed
 * key, which is exactly what XInputStream's read reverses.
 */
package z.hol.io.xio;

import java.io.IOException;
import java.io.OutputStream;

public class XOutputStream extends OutputStream {

    private static final byte KEY = 0x73;

    private int mPos = 2;

    private OutputStream mOut;

    public XOutputStream(OutputStream out) {
        mOut = out;
    }

    @Override
    public void write(int b) throws IOException {
        int mask = mPos * mPos * mPos >> 1;
        int encoded = mask & 0xFF ^ KEY ^ b;
        mOut.write(encoded);
        // The counter advances after every write, so a reader that also counts from 2 pairs each
        // byte with the same mask.
        mPos++;
    }

    @Override
    public void close() throws IOException {
        super.close();
        mOut.close();
    }
}
