/*
 * Asks each ImageHeaderParser in a list, in order, for an image's orientation or its type from one
 * shared stream, and returns the first definite answer. Both methods wrap a stream without mark
 * support in a RecyclableBufferedInputStream backed by the given ArrayPool. They mark it with a
 * 5242880-byte read limit and reset after every parser, so each parser starts at the marked
 * position. A null stream, an empty list or no parser knowing gives -1 or UNKNOWN.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {
    /**
     * Returns the first orientation other than -1 and does not ask the parsers after it; for
     * example, parsers answering -1 then 6 give 6.
     */
    public static int a(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool pool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // The wrapper buffers the bytes it reads so mark and reset work; from here on the parsers
        // read the wrapper, not the caller's stream.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, pool);
        }
        // Under the InputStream mark contract, reset may fail if a parser reads more than 5242880
        // bytes past the mark.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int result;
            try {
                result = imageHeaderParser.getOrientation(inputStream, pool);
            } catch (Throwable e) {
                // Resets before rethrowing so the stream is back at the mark; the exception still
                // propagates, so later parsers are not tried.
                inputStream.reset();
                throw e;
            }
            if (result != -1) {
                inputStream.reset();
                return result;
            }
            // Rewinds after a -1 so the next parser sees the header from the start.
            inputStream.reset();
        }
        return -1;
    }

    /**
     * Same loop as a, but stops at the first type other than UNKNOWN, and getType is called
     * without the pool.
     */
    public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool pool)
            throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, pool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            ImageHeaderParser.ImageType type;
            ImageHeaderParser.ImageType unknownType;
            try {
                type = imageHeaderParser.getType(inputStream);
                unknownType = ImageHeaderParser.ImageType.UNKNOWN;
            } catch (Throwable e) {
                inputStream.reset();
                throw e;
            }
            if (type != unknownType) {
                inputStream.reset();
                return type;
            }
            inputStream.reset();
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
