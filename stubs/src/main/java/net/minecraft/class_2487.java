// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtCompound
public class class_2487 implements class_2520 {
    public class_2487() {}
    public long method_10537(String a0) { return (long) 0; } // NbtCompound.getLong
    public void method_10539(String a0, int[] a1) {  } // NbtCompound.putIntArray
    public java.util.Set<String> method_10541() { return new java.util.HashSet<>(); }
    public void method_10544(String a0, long a1) {  } // NbtCompound.putLong
    public boolean method_10545(String a0) { return false; } // NbtCompound.contains
    public void method_10548(String a0, float a1) {  } // NbtCompound.putFloat
    public void method_10549(String a0, double a1) {  } // NbtCompound.putDouble
    public int method_10550(String a0) { return 0; } // NbtCompound.getInt
    public void method_10551(String a0) {  } // NbtCompound.remove
    public class_2487 method_10553() { return null; } // NbtCompound.
    public class_2499 method_10554(String a0, int a1) { return null; } // NbtCompound.getList
    public void method_10556(String a0, boolean a1) {  } // NbtCompound.putBoolean
    public String method_10558(String a0) { return null; } // NbtCompound.getString
    public int[] method_10561(String a0) { return null; } // NbtCompound.getIntArray
    public class_2487 method_10562(String a0) { return null; } // NbtCompound.getCompound
    public long[] method_10565(String a0) { return null; } // NbtCompound.getLongArray
    public class_2520 method_10566(String a0, class_2520 a1) { return null; } // NbtCompound.put
    public void method_10567(String a0, byte a1) {  } // NbtCompound.putByte
    public void method_10569(String a0, int a1) {  } // NbtCompound.putInt
    public byte method_10571(String a0) { return (byte) 0; } // NbtCompound.getByte
    public boolean method_10573(String a0, int a1) { return false; } // NbtCompound.contains
    public double method_10574(String a0) { return (double) 0; } // NbtCompound.getDouble
    public boolean method_10577(String a0) { return false; } // NbtCompound.getBoolean
    public class_2520 method_10580(String a0) { return null; } // NbtCompound.get
    public void method_10582(String a0, String a1) {  } // NbtCompound.putString
    public float method_10583(String a0) { return (float) 0; } // NbtCompound.getFloat
    public java.util.UUID method_25926(String a0) { return null; } // NbtCompound.getUuid
    public void method_25927(String a0, java.util.UUID a1) {  } // NbtCompound.putUuid
    public boolean method_25928(String a0) { return false; } // NbtCompound.containsUuid
    public boolean method_33133() { return false; } // NbtCompound.isEmpty
}
