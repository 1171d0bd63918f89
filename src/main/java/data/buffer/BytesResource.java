package data.buffer;

import app.async.x_2;

import java.util.Objects;

/** A {@link f2.x_2} that wraps a {@code byte[]} array. */
public final class BytesResource implements x_2<byte[]> {
  public final byte[] bytes;

  /**
   * Null is rejected at construction. The array is kept as given, so later writes to it show
   * through get().
   */
  public BytesResource(byte[] bytes) {
    this.bytes = Objects.requireNonNull(bytes, "Argument must not be null");
  }

  @Override
  public final int b() {
    return bytes.length;
  }

  @Override
  public final Class<byte[]> d() {
    return byte[].class;
  }

  @Override
  public final void e() {
    // Do nothing.
  }

  @Override
  public final Object get() {
    return bytes;
  }
}
