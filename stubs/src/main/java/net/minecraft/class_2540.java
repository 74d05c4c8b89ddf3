// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PacketByteBuf
public class class_2540 extends io.netty.buffer.ByteBuf {
    public final io.netty.buffer.ByteBuf parent; public class_2540(io.netty.buffer.ByteBuf parent) { this.parent = parent; }
    /**
     * The max argument is ignored here; Minecraft throws an EncoderException when the string is
     * longer than max characters or its UTF-8 bytes exceed three times max. The wire form, a
     * VarInt byte count and then the UTF-8 bytes, is the same.
     */
    public class_2540 method_10788(String s, int max) { byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8); method_10804(b.length); writeBytes(b); return this; } // writeString
    public class_2540 method_10789(long[] a) { method_10804(a.length); for (long l : a) writeLong(l); return this; } // writeLongArray
    public java.util.UUID method_10790() { return new java.util.UUID(readLong(), readLong()); } // readUuid
    public class_2540 method_10791(long v) { while ((v & -128L) != 0L) { writeByte((int) (v & 127L) | 128); v >>>= 7; } writeByte((int) v); return this; } // writeVarLong
    /**
     * Minecraft throws once a VarLong runs past ten bytes; this loop has no cap and reads on while
     * bit 7 is set, and Java masks long shift counts to six bits, so bytes past the tenth fold
     * back into the low bits.
     */
    public long method_10792() { long v = 0; int s = 0; byte b; do { b = readByte(); v |= (long) (b & 127) << s; s += 7; } while ((b & 128) != 0); return v; } // readVarLong
    /**
     * Minecraft writes a present flag, item id, count and NBT; here a copy of the stack goes into
     * the in-process handle table and only its VarInt handle is written, so the bytes mean nothing
     * outside this process. A null stack stores nothing under its handle and reads back as null,
     * where Minecraft's reader gives the empty stack.
     */
    public class_2540 method_10793(class_1799 s) { return handle(s == null ? null : s.method_7972()); } // writeItemStack
    /**
     * NBT also travels as a handle to a copy rather than as binary NBT; null stores no entry and
     * reads back as null, as Minecraft's reader also gives null for an absent compound.
     */
    public class_2540 method_10794(class_2487 n) { return handle(n == null ? null : n.method_10553()); } // writeNbt
    public class_2540 method_10797(java.util.UUID u) { writeLong(u.getMostSignificantBits()); writeLong(u.getLeastSignificantBits()); return this; } // writeUuid
    /**
     * The stored copy is copied again, so every read hands out its own compound and changes to it
     * do not reach the table.
     */
    public class_2487 method_10798() { class_2487 n = (class_2487) take(); return n == null ? null : n.method_10553(); } // readNbt
    /**
     * max is ignored here; Minecraft throws a DecoderException when the byte count exceeds three
     * times max, is negative, or the text runs over max characters. A negative count here fails at
     * the array allocation instead.
     */
    public String method_10800(int max) { int n = method_10816(); byte[] b = new byte[n]; readBytes(b); return new String(b, java.nio.charset.StandardCharsets.UTF_8); } // readString
    public class_2540 method_10804(int v) { while ((v & -128) != 0) { writeByte(v & 127 | 128); v >>>= 7; } writeByte(v); return this; } // writeVarInt
    /**
     * Minecraft writes the text as a JSON string; here the object itself is stored, without a
     * copy, and readText returns that same instance.
     */
    public class_2540 method_10805(class_2561 t) { return handle(t); } // writeText
    public class_2540 method_10807(class_2338 p) { writeLong(p.method_10063()); return this; } // writeBlockPos
    public class_2561 method_10808() { return (class_2561) take(); } // readText
    public class_2338 method_10811() { return class_2338.method_10092(readLong()); } // readBlockPos
    public class_2540 method_10814(String s) { return method_10788(s, 32767); } // writeString
    /**
     * Minecraft throws once a VarInt passes five bytes; this loop has no cap and keeps reading
     * while bit 7 is set.
     */
    public int method_10816() { int v = 0, s = 0; byte b; do { b = readByte(); v |= (b & 127) << s; s += 7; } while ((b & 128) != 0); return v; } // readVarInt
    /**
     * As with NBT, each read returns a fresh copy of the stored stack, and null when no stack was
     * stored.
     */
    public class_1799 method_10819() { class_1799 s = (class_1799) take(); return s == null ? null : s.method_7972(); } // readItemStack
    /**
     * Minecraft writes the position, face, cursor offsets and a flag; here the hit result object
     * is stored by handle without a copy.
     */
    public void method_17813(class_3965 h) { handle(h); } // writeBlockHitResult
    public class_3965 method_17814() { return (class_3965) take(); } // readBlockHitResult
    public String method_19772() { return method_10800(32767); } // readString
    @Override public boolean equals(java.lang.Object p0) { return parent.equals(p0); }
    @Override public java.lang.String toString(int p0, int p1, java.nio.charset.Charset p2) { return parent.toString(p0, p1, p2); }
    @Override public java.lang.String toString(java.nio.charset.Charset p0) { return parent.toString(p0); }
    @Override public java.lang.String toString() { return parent.toString(); }
    @Override public int hashCode() { return parent.hashCode(); }
    @Override public int compareTo(io.netty.buffer.ByteBuf p0) { return parent.compareTo(p0); }
    @Override public int indexOf(int p0, int p1, byte p2) { return parent.indexOf(p0, p1, p2); }
    @Override public boolean getBoolean(int p0) { return parent.getBoolean(p0); }
    @Override public byte getByte(int p0) { return parent.getByte(p0); }
    @Override public short getShort(int p0) { return parent.getShort(p0); }
    @Override public char getChar(int p0) { return parent.getChar(p0); }
    @Override public int getInt(int p0) { return parent.getInt(p0); }
    @Override public long getLong(int p0) { return parent.getLong(p0); }
    @Override public float getFloat(int p0) { return parent.getFloat(p0); }
    @Override public double getDouble(int p0) { return parent.getDouble(p0); }
    @Override public io.netty.buffer.ByteBuf clear() { io.netty.buffer.ByteBuf r = parent.clear(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int p0, byte[] p1, int p2, int p3) { io.netty.buffer.ByteBuf r = parent.getBytes(p0, p1, p2, p3); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int p0, java.nio.ByteBuffer p1) { io.netty.buffer.ByteBuf r = parent.getBytes(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int p0, java.io.OutputStream p1, int p2) throws java.io.IOException { io.netty.buffer.ByteBuf r = parent.getBytes(p0, p1, p2); return r == parent ? this : r; }
    @Override public int getBytes(int p0, java.nio.channels.GatheringByteChannel p1, int p2) throws java.io.IOException { return parent.getBytes(p0, p1, p2); }
    @Override public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1) { io.netty.buffer.ByteBuf r = parent.getBytes(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2) { io.netty.buffer.ByteBuf r = parent.getBytes(p0, p1, p2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3) { io.netty.buffer.ByteBuf r = parent.getBytes(p0, p1, p2, p3); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int p0, byte[] p1) { io.netty.buffer.ByteBuf r = parent.getBytes(p0, p1); return r == parent ? this : r; }
    @Override public int getBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException { return parent.getBytes(p0, p1, p2, p3); }
    @Override public boolean isDirect() { return parent.isDirect(); }
    @Override public boolean hasArray() { return parent.hasArray(); }
    @Override public byte[] array() { return parent.array(); }
    @Override public int arrayOffset() { return parent.arrayOffset(); }
    @Override public io.netty.buffer.ByteBuf writeInt(int p0) { io.netty.buffer.ByteBuf r = parent.writeInt(p0); return r == parent ? this : r; }
    @Override public int readInt() { return parent.readInt(); }
    @Override public io.netty.buffer.ByteBuf setBoolean(int p0, boolean p1) { io.netty.buffer.ByteBuf r = parent.setBoolean(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setByte(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setByte(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setChar(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setChar(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setShort(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setShort(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setInt(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setInt(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setLong(int p0, long p1) { io.netty.buffer.ByteBuf r = parent.setLong(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setFloat(int p0, float p1) { io.netty.buffer.ByteBuf r = parent.setFloat(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setDouble(int p0, double p1) { io.netty.buffer.ByteBuf r = parent.setDouble(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf copy(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.copy(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf copy() { io.netty.buffer.ByteBuf r = parent.copy(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf unwrap() { io.netty.buffer.ByteBuf r = parent.unwrap(); return r == parent ? this : r; }
    @Override public int capacity() { return parent.capacity(); }
    @Override public io.netty.buffer.ByteBuf capacity(int p0) { io.netty.buffer.ByteBuf r = parent.capacity(p0); return r == parent ? this : r; }
    @Override public boolean isReadOnly() { return parent.isReadOnly(); }
    @Override public io.netty.buffer.ByteBuf slice() { io.netty.buffer.ByteBuf r = parent.slice(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf slice(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.slice(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf duplicate() { io.netty.buffer.ByteBuf r = parent.duplicate(); return r == parent ? this : r; }
    @Override public java.nio.ByteOrder order() { return parent.order(); }
    @Override public io.netty.buffer.ByteBuf order(java.nio.ByteOrder p0) { io.netty.buffer.ByteBuf r = parent.order(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1, int p2) { io.netty.buffer.ByteBuf r = parent.readBytes(p0, p1, p2); return r == parent ? this : r; }
    @Override public int readBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException { return parent.readBytes(p0, p1, p2); }
    @Override public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1) { io.netty.buffer.ByteBuf r = parent.readBytes(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(byte[] p0, int p1, int p2) { io.netty.buffer.ByteBuf r = parent.readBytes(p0, p1, p2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(int p0) { io.netty.buffer.ByteBuf r = parent.readBytes(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(byte[] p0) { io.netty.buffer.ByteBuf r = parent.readBytes(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0) { io.netty.buffer.ByteBuf r = parent.readBytes(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(java.nio.ByteBuffer p0) { io.netty.buffer.ByteBuf r = parent.readBytes(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(java.io.OutputStream p0, int p1) throws java.io.IOException { io.netty.buffer.ByteBuf r = parent.readBytes(p0, p1); return r == parent ? this : r; }
    @Override public int readBytes(java.nio.channels.GatheringByteChannel p0, int p1) throws java.io.IOException { return parent.readBytes(p0, p1); }
    @Override public int writeBytes(java.nio.channels.ScatteringByteChannel p0, int p1) throws java.io.IOException { return parent.writeBytes(p0, p1); }
    @Override public int writeBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException { return parent.writeBytes(p0, p1, p2); }
    @Override public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0) { io.netty.buffer.ByteBuf r = parent.writeBytes(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1) { io.netty.buffer.ByteBuf r = parent.writeBytes(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1, int p2) { io.netty.buffer.ByteBuf r = parent.writeBytes(p0, p1, p2); return r == parent ? this : r; }
    @Override public int writeBytes(java.io.InputStream p0, int p1) throws java.io.IOException { return parent.writeBytes(p0, p1); }
    @Override public io.netty.buffer.ByteBuf writeBytes(java.nio.ByteBuffer p0) { io.netty.buffer.ByteBuf r = parent.writeBytes(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeBytes(byte[] p0, int p1, int p2) { io.netty.buffer.ByteBuf r = parent.writeBytes(p0, p1, p2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeBytes(byte[] p0) { io.netty.buffer.ByteBuf r = parent.writeBytes(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeChar(int p0) { io.netty.buffer.ByteBuf r = parent.writeChar(p0); return r == parent ? this : r; }
    @Override public char readChar() { return parent.readChar(); }
    @Override public io.netty.buffer.ByteBuf writeFloat(float p0) { io.netty.buffer.ByteBuf r = parent.writeFloat(p0); return r == parent ? this : r; }
    @Override public float readFloat() { return parent.readFloat(); }
    @Override public io.netty.buffer.ByteBuf skipBytes(int p0) { io.netty.buffer.ByteBuf r = parent.skipBytes(p0); return r == parent ? this : r; }
    @Override public boolean readBoolean() { return parent.readBoolean(); }
    @Override public byte readByte() { return parent.readByte(); }
    @Override public short readUnsignedByte() { return parent.readUnsignedByte(); }
    @Override public short readShort() { return parent.readShort(); }
    @Override public int readUnsignedShort() { return parent.readUnsignedShort(); }
    @Override public long readLong() { return parent.readLong(); }
    @Override public double readDouble() { return parent.readDouble(); }
    @Override public io.netty.buffer.ByteBuf writeBoolean(boolean p0) { io.netty.buffer.ByteBuf r = parent.writeBoolean(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeByte(int p0) { io.netty.buffer.ByteBuf r = parent.writeByte(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeShort(int p0) { io.netty.buffer.ByteBuf r = parent.writeShort(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeLong(long p0) { io.netty.buffer.ByteBuf r = parent.writeLong(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeDouble(double p0) { io.netty.buffer.ByteBuf r = parent.writeDouble(p0); return r == parent ? this : r; }
    @Override public boolean isReadable() { return parent.isReadable(); }
    @Override public boolean isReadable(int p0) { return parent.isReadable(p0); }
    @Override public boolean isWritable(int p0) { return parent.isWritable(p0); }
    @Override public boolean isWritable() { return parent.isWritable(); }
    @Override public io.netty.buffer.ByteBuf setIndex(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setIndex(p0, p1); return r == parent ? this : r; }
    @Override public int maxCapacity() { return parent.maxCapacity(); }
    @Override public io.netty.buffer.ByteBufAllocator alloc() { return parent.alloc(); }
    @Override public io.netty.buffer.ByteBuf asReadOnly() { io.netty.buffer.ByteBuf r = parent.asReadOnly(); return r == parent ? this : r; }
    @Override public int readerIndex() { return parent.readerIndex(); }
    @Override public io.netty.buffer.ByteBuf readerIndex(int p0) { io.netty.buffer.ByteBuf r = parent.readerIndex(p0); return r == parent ? this : r; }
    @Override public int writerIndex() { return parent.writerIndex(); }
    @Override public io.netty.buffer.ByteBuf writerIndex(int p0) { io.netty.buffer.ByteBuf r = parent.writerIndex(p0); return r == parent ? this : r; }
    @Override public int readableBytes() { return parent.readableBytes(); }
    @Override public int writableBytes() { return parent.writableBytes(); }
    @Override public int maxWritableBytes() { return parent.maxWritableBytes(); }
    @Override public io.netty.buffer.ByteBuf markReaderIndex() { io.netty.buffer.ByteBuf r = parent.markReaderIndex(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf resetReaderIndex() { io.netty.buffer.ByteBuf r = parent.resetReaderIndex(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf markWriterIndex() { io.netty.buffer.ByteBuf r = parent.markWriterIndex(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf resetWriterIndex() { io.netty.buffer.ByteBuf r = parent.resetWriterIndex(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf discardReadBytes() { io.netty.buffer.ByteBuf r = parent.discardReadBytes(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf discardSomeReadBytes() { io.netty.buffer.ByteBuf r = parent.discardSomeReadBytes(); return r == parent ? this : r; }
    @Override public int ensureWritable(int p0, boolean p1) { return parent.ensureWritable(p0, p1); }
    @Override public io.netty.buffer.ByteBuf ensureWritable(int p0) { io.netty.buffer.ByteBuf r = parent.ensureWritable(p0); return r == parent ? this : r; }
    @Override public short getUnsignedByte(int p0) { return parent.getUnsignedByte(p0); }
    @Override public short getShortLE(int p0) { return parent.getShortLE(p0); }
    @Override public int getUnsignedShort(int p0) { return parent.getUnsignedShort(p0); }
    @Override public int getUnsignedShortLE(int p0) { return parent.getUnsignedShortLE(p0); }
    @Override public int getMedium(int p0) { return parent.getMedium(p0); }
    @Override public int getMediumLE(int p0) { return parent.getMediumLE(p0); }
    @Override public int getUnsignedMedium(int p0) { return parent.getUnsignedMedium(p0); }
    @Override public int getUnsignedMediumLE(int p0) { return parent.getUnsignedMediumLE(p0); }
    @Override public int getIntLE(int p0) { return parent.getIntLE(p0); }
    @Override public long getUnsignedInt(int p0) { return parent.getUnsignedInt(p0); }
    @Override public long getUnsignedIntLE(int p0) { return parent.getUnsignedIntLE(p0); }
    @Override public long getLongLE(int p0) { return parent.getLongLE(p0); }
    @Override public java.lang.CharSequence getCharSequence(int p0, int p1, java.nio.charset.Charset p2) { return parent.getCharSequence(p0, p1, p2); }
    @Override public io.netty.buffer.ByteBuf setShortLE(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setShortLE(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setMedium(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setMedium(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setMediumLE(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setMediumLE(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setIntLE(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setIntLE(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setLongLE(int p0, long p1) { io.netty.buffer.ByteBuf r = parent.setLongLE(p0, p1); return r == parent ? this : r; }
    @Override public int setBytes(int p0, java.io.InputStream p1, int p2) throws java.io.IOException { return parent.setBytes(p0, p1, p2); }
    @Override public int setBytes(int p0, java.nio.channels.ScatteringByteChannel p1, int p2) throws java.io.IOException { return parent.setBytes(p0, p1, p2); }
    @Override public io.netty.buffer.ByteBuf setBytes(int p0, java.nio.ByteBuffer p1) { io.netty.buffer.ByteBuf r = parent.setBytes(p0, p1); return r == parent ? this : r; }
    @Override public int setBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException { return parent.setBytes(p0, p1, p2, p3); }
    @Override public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1) { io.netty.buffer.ByteBuf r = parent.setBytes(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2) { io.netty.buffer.ByteBuf r = parent.setBytes(p0, p1, p2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3) { io.netty.buffer.ByteBuf r = parent.setBytes(p0, p1, p2, p3); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBytes(int p0, byte[] p1) { io.netty.buffer.ByteBuf r = parent.setBytes(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBytes(int p0, byte[] p1, int p2, int p3) { io.netty.buffer.ByteBuf r = parent.setBytes(p0, p1, p2, p3); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setZero(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.setZero(p0, p1); return r == parent ? this : r; }
    @Override public int setCharSequence(int p0, java.lang.CharSequence p1, java.nio.charset.Charset p2) { return parent.setCharSequence(p0, p1, p2); }
    @Override public short readShortLE() { return parent.readShortLE(); }
    @Override public int readUnsignedShortLE() { return parent.readUnsignedShortLE(); }
    @Override public int readMedium() { return parent.readMedium(); }
    @Override public int readMediumLE() { return parent.readMediumLE(); }
    @Override public int readUnsignedMedium() { return parent.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return parent.readUnsignedMediumLE(); }
    @Override public int readIntLE() { return parent.readIntLE(); }
    @Override public long readUnsignedInt() { return parent.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return parent.readUnsignedIntLE(); }
    @Override public long readLongLE() { return parent.readLongLE(); }
    @Override public io.netty.buffer.ByteBuf readSlice(int p0) { io.netty.buffer.ByteBuf r = parent.readSlice(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readRetainedSlice(int p0) { io.netty.buffer.ByteBuf r = parent.readRetainedSlice(p0); return r == parent ? this : r; }
    @Override public java.lang.CharSequence readCharSequence(int p0, java.nio.charset.Charset p1) { return parent.readCharSequence(p0, p1); }
    @Override public io.netty.buffer.ByteBuf writeShortLE(int p0) { io.netty.buffer.ByteBuf r = parent.writeShortLE(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeMedium(int p0) { io.netty.buffer.ByteBuf r = parent.writeMedium(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeMediumLE(int p0) { io.netty.buffer.ByteBuf r = parent.writeMediumLE(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeIntLE(int p0) { io.netty.buffer.ByteBuf r = parent.writeIntLE(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeLongLE(long p0) { io.netty.buffer.ByteBuf r = parent.writeLongLE(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeZero(int p0) { io.netty.buffer.ByteBuf r = parent.writeZero(p0); return r == parent ? this : r; }
    @Override public int writeCharSequence(java.lang.CharSequence p0, java.nio.charset.Charset p1) { return parent.writeCharSequence(p0, p1); }
    @Override public int bytesBefore(byte p0) { return parent.bytesBefore(p0); }
    @Override public int bytesBefore(int p0, byte p1) { return parent.bytesBefore(p0, p1); }
    @Override public int bytesBefore(int p0, int p1, byte p2) { return parent.bytesBefore(p0, p1, p2); }
    @Override public int forEachByte(int p0, int p1, io.netty.util.ByteProcessor p2) { return parent.forEachByte(p0, p1, p2); }
    @Override public int forEachByte(io.netty.util.ByteProcessor p0) { return parent.forEachByte(p0); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor p0) { return parent.forEachByteDesc(p0); }
    @Override public int forEachByteDesc(int p0, int p1, io.netty.util.ByteProcessor p2) { return parent.forEachByteDesc(p0, p1, p2); }
    @Override public io.netty.buffer.ByteBuf retainedSlice(int p0, int p1) { io.netty.buffer.ByteBuf r = parent.retainedSlice(p0, p1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf retainedSlice() { io.netty.buffer.ByteBuf r = parent.retainedSlice(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf retainedDuplicate() { io.netty.buffer.ByteBuf r = parent.retainedDuplicate(); return r == parent ? this : r; }
    @Override public int nioBufferCount() { return parent.nioBufferCount(); }
    @Override public java.nio.ByteBuffer nioBuffer(int p0, int p1) { return parent.nioBuffer(p0, p1); }
    @Override public java.nio.ByteBuffer nioBuffer() { return parent.nioBuffer(); }
    @Override public java.nio.ByteBuffer internalNioBuffer(int p0, int p1) { return parent.internalNioBuffer(p0, p1); }
    @Override public java.nio.ByteBuffer[] nioBuffers(int p0, int p1) { return parent.nioBuffers(p0, p1); }
    @Override public java.nio.ByteBuffer[] nioBuffers() { return parent.nioBuffers(); }
    @Override public boolean hasMemoryAddress() { return parent.hasMemoryAddress(); }
    @Override public long memoryAddress() { return parent.memoryAddress(); }
    @Override public io.netty.buffer.ByteBuf retain() { io.netty.buffer.ByteBuf r = parent.retain(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf retain(int p0) { io.netty.buffer.ByteBuf r = parent.retain(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf touch(java.lang.Object p0) { io.netty.buffer.ByteBuf r = parent.touch(p0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf touch() { io.netty.buffer.ByteBuf r = parent.touch(); return r == parent ? this : r; }
    @Override public boolean release(int p0) { return parent.release(p0); }
    @Override public boolean release() { return parent.release(); }
    @Override public int refCnt() { return parent.refCnt(); }
    // Objects without a byte form travel as handles into this table: the stand-in network is in-process.
    private static final java.util.Map<Integer, Object> HANDLES = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Shared by all buffers, so each handle write, in any buffer, takes the next id counting up
     * from 1.
     */
    private static final java.util.concurrent.atomic.AtomicInteger NEXT = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * A null object still uses up an id and writes it, but stores no entry, so take finds nothing
     * and returns null; ConcurrentHashMap rejects null values, which is why the put is skipped.
     */
    private class_2540 handle(Object o) { int id = NEXT.incrementAndGet(); if (o != null) HANDLES.put(id, o); method_10804(id); return this; }
    /**
     * Reads the VarInt handle and looks it up without removing it, so the same bytes read twice
     * give the same stored object; an id that was never stored, such as bytes from outside this
     * process, gives null.
     */
    private Object take() { return HANDLES.get(method_10816()); }
}
