/*
 * Stand-in for the contents of an open Play Games saved game (the service cannot be had here).
 * Once the saved game is committed or discarded, the contents are closed.
 */
package i0;

import java.io.IOException;

public class SnapshotContents {
    private byte[] data;
    private boolean closed;

    SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    public byte[] readFully() throws IOException {
        if (closed) {
            throw new IOException("Saved game contents are closed.");
        }
        return data.clone();
    }

    public boolean writeBytes(byte[] content) {
        if (closed) {
            return false;
        }
        data = content.clone();
        return true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closes the contents and gives what they held.
     */
    public byte[] close() {
        closed = true;
        return data.clone();
    }
}
