// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

/**
 * Minecraft's int array is also a list of int elements; this stub only wraps the array.
 */
public class class_2495 implements class_2520 {
    public class_2495() { this(new int[0]); }
    public class_2495(int[] value) { this.value = value; }
    public class_2495(java.util.List<Integer> list) { this(fromList(list)); }
    @Override public class_2520 method_10707() { return new class_2495(value.clone()); }
    
private int[] value;
private static int[] fromList(java.util.List<?> l) { int[] a = new int[l.size()]; for (int i = 0; i < a.length; i++) a[i] = ((Number) l.get(i)).intValue(); return a; }
public int[] method_10588() { return value; }
@Override public byte method_10711() { return 11; }
@Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeInt(value.length); for (int v : value) out.writeInt(v); }
@Override public String toString() { StringBuilder b = new StringBuilder("[I;"); for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]); return b.append(']').toString(); }
@Override public boolean equals(Object o) { return o instanceof class_2495 a && java.util.Arrays.equals(a.value, value); }
@Override public int hashCode() { return java.util.Arrays.hashCode(value); }
}
