// HAND: Stand-in of Minecraft 1.20.1 (intermediary names): NbtInt, an NBT number.
package net.minecraft;

// NbtInt
public class class_2497 extends class_2514 {
    private final int value;
    public class_2497() { this((int) 0); }
    public class_2497(int value) { this.value = value; }
    @Override public Number method_10702() { return value; }
    @Override public byte method_10711() { return 3; }
    @Override public class_2520 method_10707() { return this; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeInt(value); }
    @Override public String toString() { return value + ""; }
}
