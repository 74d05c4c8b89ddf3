// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3469 {
    public class_3469() {}
    public int method_15025(class_3445 a0) { return 0; } // StatHandler.getStat
}
