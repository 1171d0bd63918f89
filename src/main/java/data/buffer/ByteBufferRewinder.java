/*
 * Lets Glide read a ByteBuffer again by moving its position back to zero before each read. The
 * nested Factory wraps each ByteBuffer it is given and reports ByteBuffer as the data type it
 * handles.
 */
package data.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
  Rewinder for {@link java.nio.ByteBuffer}.
*/
public final class ByteBufferRewinder implements DataRewinder {

    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Only the position is reset, and the limit is left unchanged. The same buffer, not a copy, is
     * returned.
     */
    @Override
    public final Object rewindAndGet() throws IOException {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public final void cleanup() {
        // Do nothing.
    }

    public static final class Factory implements DataRewinder.Factory {
        @Override
        public final DataRewinder build(Object data) {
            // Data that is not a ByteBuffer fails here with ClassCastException.
            return new ByteBufferRewinder((ByteBuffer) data);
        }

        @Override
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
