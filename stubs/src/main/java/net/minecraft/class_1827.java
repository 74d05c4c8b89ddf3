// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1827 extends class_1747 {
    public class_1827() {}
    public class_1827(class_2248 a0, class_2248 a1, class_1792.class_1793 a2, class_2350 a3) { super(a0, a2); if (a1 != null) class_1792.standinBlockItems.putIfAbsent(a1, this); } // VerticallyAttachableBlockItem
}
