// HAND: Stand-in of Minecraft 1.20.1 (intermediary names): NbtFloat, an NBT number.
package net.minecraft;

// NbtFloat
public class class_2494 extends class_2514 {
    private final float value;
    public class_2494() { this((float) 0); }
    public class_2494(float value) { this.value = value; }
    @Override public Number method_10702() { return value; }
    @Override public byte method_10711() { return 5; }
    @Override public class_2520 method_10707() { return this; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeFloat(value); }
    @Override public String toString() { return value + "f"; }
}
