package data.buffer;

import d2.e_2;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
  Rewinder for {@link java.nio.ByteBuffer}.
*/
public final class ByteBufferRewinder implements e_2 {

    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Resets position to 0 and returns the same buffer, so every call reads from the start; the
     * limit stays as it is. The Buffer cast keeps the call working on older runtimes.
     */
    @Override
    public final Object a() throws IOException {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public final void b() {
        // Do nothing.
    }

    public static final class Factory implements e_2.a_2 {
        @Override
        public final e_2 b(Object data) {
            return new ByteBufferRewinder((ByteBuffer) data);
        }

        @Override
        public final Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }
    }
}
