package com.fenberia.watch.libplatform.licence;

import com.fenberia.watch.libbase.L;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Gathers the chunks of one message (NodeEngine.Str2Msg framing: a 4-byte length, then the text).
 */
public class NodeMessage {
    public final L.A TAG = new L.A(this, false);
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public boolean done = false;

    public void set(byte[] msg) {
        buffer.reset();
        buffer.write(msg, 0, msg.length);
        done = true;
    }

    /**
     * Adds a chunk; true when the message is whole. The chunk after a whole message starts the
     * next one.
     */
    public boolean write(byte[] chunk) {
        if (done) {
            buffer.reset();
            done = false;
        }

        buffer.write(chunk, 0, chunk.length);

        if (buffer.size() < 4) {
            return false;
        }

        done = buffer.size() >= 4 + ByteBuffer.wrap(buffer.toByteArray(), 0, 4).getInt();
        return done;
    }

    public byte[] getData() {
        return buffer.toByteArray();
    }

    public void log() {
        L.d(TAG, "size: " + buffer.size() + ", done: " + done);
    }
}
