// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemUsage
public class class_5328 {
    public class_5328() {}
    public static class_1271<class_1799> method_29282(class_1937 a0, class_1657 a1, class_1268 a2) { a1.method_6019(a2); return class_1271.method_22428(a1.method_5998(a2)); } // ItemUsage.consumeHeldItem
}
