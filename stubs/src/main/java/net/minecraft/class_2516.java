// HAND: Stand-in of Minecraft 1.20.1 (intermediary names): NbtShort, an NBT number.
package net.minecraft;

// NbtShort
public class class_2516 extends class_2514 {
    private final short value;
    public class_2516() { this((short) 0); }
    public class_2516(short value) { this.value = value; }
    @Override public Number method_10702() { return value; }
    @Override public byte method_10711() { return 2; }
    @Override public class_2520 method_10707() { return this; }
    @Override public void method_10713(java.io.DataOutput out) throws java.io.IOException { out.writeShort(value); }
    @Override public String toString() { return value + "s"; }
}
