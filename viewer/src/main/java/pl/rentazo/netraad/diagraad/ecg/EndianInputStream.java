package pl.rentazo.netraad.diagraad.ecg;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads fixed-width integers from the wrapped stream. Each read blocks until all of its bytes
 * arrive, or throws.
 */
public final class EndianInputStream extends FilterInputStream {
  private boolean bigEndian = false;
  /**
   * One scratch buffer is shared by every read method, so an instance must not be read from two
   * threads at once.
   */
  private byte[] buffer = new byte[8];

  /**
   * Create a new input stream, using data from the provided stream.
   * Values are always read in little-endian byte order.
   *
   * @param in input stream
   * @param bigEndian not used
   */
  public EndianInputStream(InputStream in, boolean bigEndian) {
    super(in);
    this.bigEndian = false;
  }

  /**
   * Read bytes from the input stream into the buffer, starting at index 0.
   *
   * @param buffer buffer
   * @param offset not used
   * @param length length
   * @throws IOException if amount of bytes read does not match expectation
   */
  public final void readFully(final byte[] buffer, int offset, final int length)
      throws IOException {
    int remain = length;
    int off = 0;
    // A single read may return fewer bytes than asked, so the loop repeats until length bytes are
    // in. Length 0 returns at once without reading.
    while (remain > 0) {
      final int rc = this.in.read(buffer, off, remain);
      // End of stream before the count is reached is an error, not a short result.
      if (rc == -1) {
        throw new IOException(
            "read failed with "
                + remain
                + " bytes remaining to be read"
                + ", wanted "
                + length);
      }
      remain -= rc;
      off += rc;
    }
  }

  /**
   * Skip bytes in input stream.
   *
   * @param amount amount
   * @throws IOException if amount of bytes skipped does not match expectation
   */
  public final void skipFully(final long amount) throws IOException {
    long remain = amount;
    while (remain > 0) {
      final long rc = this.in.skip(remain);
      // skip may return 0 even before end of stream. That is treated as failure so the loop cannot
      // spin forever.
      if (rc <= 0) {
        throw new IOException(
            "skip failed with "
                + remain
                + " bytes remaining to be skipped"
                + ", wanted "
                + amount);
      }
      remain -= rc;
    }
  }

  /**
   * Read unsigned 8 bits.
   *
   * @return unsigned 8 bits
   * @throws IOException if amount of bytes read does not match expectation
   */
  public final int readU8() throws IOException {
    readFully(this.buffer, 0, 1);
    return (this.buffer[0] & 0xff);
  }

  /**
   * Read unsigned 16 bits.
   *
   * @return unsigned 16 bits
   * @throws IOException if amount of bytes read does not match expectation
   */
  public final int readU16() throws IOException {
    readFully(this.buffer, 0, 2);
    int high = (this.buffer[0] & 0xff);
    int low = (this.buffer[1] & 0xff);
    if (this.bigEndian) {
      return (high << 8) | low;
    }
    // Example: bytes 0x34 0x12 give 0x1234 = 4660.
    return (low << 8) | high;
  }

  /**
   * Read signed 16 bits.
   *
   * @return signed 16 bits
   * @throws IOException if amount of bytes read does not match expectation
   */
  public final int readS16() throws IOException {
    readFully(this.buffer, 0, 2);
    short high = (short) (this.buffer[0] & 0xff);
    short low = (short) (this.buffer[1] & 0xff);
    short result;

    if (this.bigEndian) {
      result = (short) ((high << 8) | low);
    } else {
      // The cast to short sign-extends. Example: bytes 0xFF 0xFF give -1, and 0x00 0x80 give
      // -32768.
      result = (short) ((low << 8) | high);
    }

    return result;
  }

  /**
   * Read unsigned 32-bits.
   *
   * @return unsigned 32-bits
   * @throws IOException if amount of bytes read does not match expectation
   */
  public final long readU32() throws IOException {
    readFully(this.buffer, 0, 4);
    // The bytes are held as longs so results of 2^31 and above stay positive. Example: bytes FF FF
    // FF FF give 4294967295.
    long b1 = this.buffer[0] & 0xFF;
    long b2 = this.buffer[1] & 0xFF;
    long b3 = this.buffer[2] & 0xFF;
    long b4 = this.buffer[3] & 0xFF;
    if (this.bigEndian) {
      return ((((b1 << 8) | b2) << 8 | b3) << 8) | b4;
    }
    return ((((b4 << 8) | b3) << 8 | b2) << 8) | b1;
  }

  /** Same as readU8. */
  public final int readUnsignedByte() throws IOException {
    return readU8();
  }

  /** Same as readU16. */
  public final int readUnsignedShort() throws IOException {
    return readU16();
  }

  /** Same as readS16. */
  public final short readShort() throws IOException {
    return (short) readS16();
  }
}
