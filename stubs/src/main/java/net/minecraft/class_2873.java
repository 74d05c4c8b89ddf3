// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CreativeInventoryActionC2SPacket
public class class_2873 implements class_2596<class_2792> {
    public class_2873() {}
    public class_1799 method_12479() { return null; } // CreativeInventoryActionC2SPacket.getItemStack
    public int method_12481() { return 0; } // CreativeInventoryActionC2SPacket.getSlot
}
