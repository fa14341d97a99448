/*
 * Holds four bytes as an immutable value whose equality and hash use all four fields; the
 * constructor range checks run only when assertions are enabled.
 */
package unnamed;

class ByteRange {
   public final byte offset;
   public final byte start;
   public final byte kind;
   public final byte end;

   public ByteRange(byte offset, byte start, byte end, byte kind) {
      assert end <= 128;
      assert start < end;
      assert offset < end * 2;

      this.start = start;
      this.offset = offset;
      this.end = end;
      this.kind = kind;
   }

   /**
    * Takes ints and narrows each with a byte cast, keeping only the low eight bits.
    */
   public ByteRange(int offset, int start, int end, int kind) {
      assert end <= 128;
      assert start < end;
      assert offset < end * 2;
      assert kind <= 256;

      this.start = (byte)start;
      this.offset = (byte)offset;
      this.end = (byte)end;
      this.kind = (byte)kind;
   }

   public boolean matches(ByteRange other) {
      return other.start == this.start && other.offset == this.offset && other.kind == this.kind && other.end == this.end;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof ByteRange range && matches(range);
   }

   @Override
   public int hashCode() {
      // Packs kind, end, offset and start from high byte to low; for non-negative values kind 1,
      // end 2, offset 3, start 4 gives 0x01020304.
      return this.kind << 24 | this.end << 16 | this.offset << 8 | this.start;
   }
}
