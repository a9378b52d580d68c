/*
 * Byte-array input stream that also reports its read position and how many bytes are left (count
 * minus pos).
 */
package com.seltezo.crossword;

import java.io.ByteArrayInputStream;

final class ByteStream extends ByteArrayInputStream {
   public ByteStream(byte[] bytes) {
      super(bytes);
   }

   public final int remaining() {
      return this.count - this.pos;
   }

   public final int position() {
      return this.pos;
   }
}
