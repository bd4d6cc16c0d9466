/*
 * Input stream whose read always returns 0, never the -1 end marker, and which records whether
 * close was called.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public class NullInputStream extends InputStream {
    private boolean closed = false;

    @Override
    public void close() throws IOException {
        super.close();
        this.closed = true;
    }

    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public int read() throws IOException {
        return 0;
    }
}
