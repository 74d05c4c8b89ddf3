// HAND: Stand-in of Minecraft 1.20.1 (intermediary names): NbtByteArray, an NBT array.
package net.minecraft;

// NbtByteArray
public class class_2479 implements class_2520 {
    private byte[] value;
    public class_2479() { this(new byte[0]); }
    public class_2479(Object a0) { this.value = a0 instanceof byte[] a ? a : a0 instanceof java.util.List<?> l ? fromList(l) : new byte[0]; }
    private static byte[] fromList(java.util.List<?> l) { byte[] a = new byte[l.size()]; for (int i = 0; i < a.length; i++) a[i] = ((Number) l.get(i)).byteValue(); return a; }
    public byte[] method_10521() { return value; }
    @Override public byte method_10711() { return 7; }
    @Override public class_2520 method_10707() { return new class_2479(value.clone()); }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeInt(value.length); for (byte v : value) out.writeByte(v); }
    /**
     * Elements print without a suffix here, as [B;1,2]; Minecraft writes each byte with a B
     * suffix, as [B;1B,2B].
     */
    @Override public String toString() { StringBuilder b = new StringBuilder("[B;"); for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]); return b.append(']').toString(); }
    @Override public boolean equals(Object o) { return o instanceof class_2479 a && java.util.Arrays.equals(a.value, value); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(value); }
}
