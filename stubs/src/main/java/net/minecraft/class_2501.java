// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtLongArray
public class class_2501 implements class_2520 {
    /**
     * A LongSet or any other argument, null included, gives an empty array here, while Minecraft
     * copies a LongSet's values.
     */
    public class_2501(Object a0) { this.value = a0 instanceof long[] a ? a : a0 instanceof java.util.List<?> l ? fromList(l) : new long[0]; }
    public class_2501() { this(new long[0]); }
    @Override public class_2520 method_10707() { return new class_2501(value.clone()); }
    
private long[] value;
private static long[] fromList(java.util.List<?> l) { long[] a = new long[l.size()]; for (int i = 0; i < a.length; i++) a[i] = ((Number) l.get(i)).longValue(); return a; }
public long[] method_10615() { return value; }
@Override public byte method_10711() { return 12; }
@Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeInt(value.length); for (long v : value) out.writeLong(v); }
@Override public String toString() { StringBuilder b = new StringBuilder("[L;"); for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]); return b.append(']').toString(); }
@Override public boolean equals(Object o) { return o instanceof class_2501 a && java.util.Arrays.equals(a.value, value); }
@Override public int hashCode() { return java.util.Arrays.hashCode(value); }
}
