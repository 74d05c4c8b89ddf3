// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CreativeInventoryActionC2SPacket: a creative client set a slot of its inventory handler (a negative slot: the stack thrown)
public class class_2873 implements class_2596<class_2792> {
    private final int slot;
    private final class_1799 stack;
    public class_2873() { this(0, class_1799.field_8037); }
    public class_2873(int slot, class_1799 stack) { this.slot = slot; this.stack = stack.method_7972(); }
    public class_1799 method_12479() { return stack; } // CreativeInventoryActionC2SPacket.getItemStack
    public int method_12481() { return slot; } // CreativeInventoryActionC2SPacket.getSlot
}
