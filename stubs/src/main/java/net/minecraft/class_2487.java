// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtCompound
public class class_2487 implements class_2520 {
    public class_2487() {}
    public long method_10537(String a0) { class_2514 n = number(a0); return n == null ? 0L : n.method_10699(); } // NbtCompound.getLong
    public void method_10539(String a0, int[] a1) { entries.put(a0, new class_2495(a1)); } // NbtCompound.putIntArray
    public java.util.Set<String> method_10541() { return entries.keySet(); } // NbtCompound.getKeys
    public void method_10544(String a0, long a1) { entries.put(a0, new class_2503(a1)); } // NbtCompound.putLong
    public boolean method_10545(String a0) { return entries.containsKey(a0); } // NbtCompound.contains
    public void method_10548(String a0, float a1) { entries.put(a0, new class_2494(a1)); } // NbtCompound.putFloat
    public void method_10549(String a0, double a1) { entries.put(a0, new class_2489(a1)); } // NbtCompound.putDouble
    public int method_10550(String a0) { class_2514 n = number(a0); return n == null ? 0 : n.method_10701(); } // NbtCompound.getInt
    public void method_10551(String a0) { entries.remove(a0); } // NbtCompound.remove
    public class_2487 method_10553() { // NbtCompound.copy
    class_2487 copy = new class_2487();
    for (java.util.Map.Entry<String, class_2520> e : entries.entrySet()) copy.entries.put(e.getKey(), e.getValue().method_10707());
    return copy;
}
    public class_2499 method_10554(String a0, int a1) { // NbtCompound.getList
    if (entries.get(a0) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == a1)) return list;
    return new class_2499();
}
    public void method_10556(String a0, boolean a1) { method_10567(a0, (byte) (a1 ? 1 : 0)); } // NbtCompound.putBoolean
    public String method_10558(String a0) { return typeOf(a0) == 8 ? entries.get(a0).method_10714() : ""; } // NbtCompound.getString
    public int[] method_10561(String a0) { return entries.get(a0) instanceof class_2495 a ? a.method_10588() : new int[0]; } // NbtCompound.getIntArray
    public class_2487 method_10562(String a0) { return entries.get(a0) instanceof class_2487 c ? c : new class_2487(); } // NbtCompound.getCompound
    public long[] method_10565(String a0) { return entries.get(a0) instanceof class_2501 a ? a.method_10615() : new long[0]; } // NbtCompound.getLongArray
    public class_2520 method_10566(String a0, class_2520 a1) { return entries.put(a0, a1); } // NbtCompound.put
    public void method_10567(String a0, byte a1) { entries.put(a0, new class_2481(a1)); } // NbtCompound.putByte
    public void method_10569(String a0, int a1) { entries.put(a0, new class_2497(a1)); } // NbtCompound.putInt
    public byte method_10571(String a0) { class_2514 n = number(a0); return n == null ? 0 : n.method_10698(); } // NbtCompound.getByte
    public boolean method_10573(String a0, int a1) { // NbtCompound.contains
    byte t = typeOf(a0);
    if (t == a1) return true;
    return a1 == 99 && t >= 1 && t <= 6;
}
    public double method_10574(String a0) { class_2514 n = number(a0); return n == null ? 0.0 : n.method_10697(); } // NbtCompound.getDouble
    public boolean method_10577(String a0) { return method_10571(a0) != 0; } // NbtCompound.getBoolean
    public class_2520 method_10580(String a0) { return entries.get(a0); } // NbtCompound.get
    public void method_10582(String a0, String a1) { entries.put(a0, new class_2519(a1)); } // NbtCompound.putString
    public float method_10583(String a0) { class_2514 n = number(a0); return n == null ? 0f : n.method_10700(); } // NbtCompound.getFloat
    public java.util.UUID method_25926(String a0) { return class_2512.method_25930(entries.get(a0)); } // NbtCompound.getUuid
    public void method_25927(String a0, java.util.UUID a1) { entries.put(a0, class_2512.method_25929(a1)); } // NbtCompound.putUuid
    public boolean method_25928(String a0) { return entries.get(a0) instanceof class_2495 a && a.method_10588().length == 4; } // NbtCompound.containsUuid
    public boolean method_33133() { return entries.isEmpty(); } // NbtCompound.isEmpty
    @Override public class_2520 method_10707() { return method_10553(); }
    @Override public String method_10714() { return toString(); }
    
/**
 * Insertion order is kept for keys, so writing and printing follow it; Minecraft's NbtCompound
 * keeps its entries in a HashMap with no set order.
 */
private final java.util.Map<String, class_2520> entries = new java.util.LinkedHashMap<>();
private byte typeOf(String key) {
    class_2520 e = entries.get(key);
    return e == null ? 0 : e.method_10711();
}
private class_2514 number(String key) { return entries.get(key) instanceof class_2514 n ? n : null; }
public int method_10546() { return entries.size(); } // NbtCompound.getSize
@Override public byte method_10711() { return 10; }
@Override public void method_10713(java.io.DataOutput out) throws java.io.IOException {
    for (java.util.Map.Entry<String, class_2520> e : entries.entrySet()) {
        out.writeByte(e.getValue().method_10711());
        out.writeUTF(e.getKey());
        e.getValue().method_10713(out);
    }
    out.writeByte(0);
}
@Override public String toString() {
    StringBuilder b = new StringBuilder("{");
    for (java.util.Map.Entry<String, class_2520> e : entries.entrySet()) {
        if (b.length() > 1) b.append(',');
        String k = e.getKey();
        b.append(k.matches("[A-Za-z0-9._+-]+") ? k : new class_2519(k).toString()).append(':').append(e.getValue());
    }
    return b.append('}').toString();
}
@Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
@Override public int hashCode() { return entries.hashCode(); }
}
