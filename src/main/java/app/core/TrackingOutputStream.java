/*
 * Output stream that drops every byte written and records whether close has been called, which
 * isClosed reports.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public class TrackingOutputStream extends OutputStream {

    private boolean closed;

    public TrackingOutputStream() {
        this.closed = false;
    }

    @Override
    public void write(int b) throws IOException {
    }

    @Override
    public void close() throws IOException {
        super.close();
        // Set after super.close, so the flag stays false if that call throws.
        this.closed = true;
    }

    public boolean isClosed() {
        return this.closed;
    }
}
