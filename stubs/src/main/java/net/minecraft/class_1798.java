// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1798 extends class_1747 {
    public class_1798() {}
    public class_1798(class_2248 a0, class_1792.class_1793 a1) { super(a0, a1); } // AliasedBlockItem
}
