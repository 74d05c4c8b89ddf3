// HAND: Stand-in of Minecraft 1.20.1 (intermediary names): NbtByte, an NBT number.
package net.minecraft;

// NbtByte
public class class_2481 extends class_2514 {
    private final byte value;
    public class_2481() { this((byte) 0); }
    public class_2481(byte value) { this.value = value; }
    @Override public Number method_10702() { return value; }
    @Override public byte method_10711() { return 1; }
    @Override public class_2520 method_10707() { return this; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeByte(value); }
    @Override public String toString() { return value + "b"; }
}
