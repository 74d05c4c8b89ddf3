// HAND: Stand-in of Minecraft 1.20.1 (intermediary names): NbtDouble, an NBT number.
package net.minecraft;

// NbtDouble
public class class_2489 extends class_2514 {
    private final double value;
    public class_2489() { this((double) 0); }
    public class_2489(double value) { this.value = value; }
    @Override public Number method_10702() { return value; }
    @Override public byte method_10711() { return 6; }
    @Override public class_2520 method_10707() { return this; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeDouble(value); }
    @Override public String toString() { return value + "d"; }
}
