// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// NbtLong
public class class_2503 extends class_2514 {
    public class_2503() { this((long) 0); }
    public class_2503(long value) { this.value = value; }
    public static class_2503 method_23251(long a0) { return new class_2503(a0); } // NbtLong.of
    @Override public class_2520 method_10707() { return this; }
    
private final long value;
@Override public Number method_10702() { return value; }
@Override public byte method_10711() { return 4; }
@Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeLong(value); }
@Override public String toString() { return value + "L"; }
}
