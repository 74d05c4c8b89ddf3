// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1734 extends class_1735 {
    public class_1734() {}
    public class_1734(class_1657 a0, class_8566 a1, class_1263 a2, int a3, int a4, int a5) { super(a2, a3, a4, a5); }
    @Override public boolean standinCanInsert(class_1799 stack) { return false; } // CraftingResultSlot.canInsert
}
