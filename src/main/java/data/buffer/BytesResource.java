/*
 * Exposes a non-null byte array as a Glide Resource whose size is the array length in bytes.
 * recycle frees nothing.
 */
package data.buffer;

import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

/** A {@link f2.x_2} that wraps a {@code byte[]} array. */
public final class BytesResource implements Resource<byte[]> {
  public final byte[] bytes;

  public BytesResource(byte[] bytes) {
    // A null array fails at construction with a NullPointerException carrying this message.
    this.bytes = Objects.requireNonNull(bytes, "Argument must not be null");
  }

  @Override
  public final int getSize() {
    return bytes.length;
  }

  @Override
  public final Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public final void recycle() {
    // Do nothing.
  }

  @Override
  public final byte[] get() {
    // The wrapped array itself is returned, so changes made by one caller are seen by every
    // holder.
    return bytes;
  }
}
