// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PotionUtil
public class class_1844 {
    public class_1844() {}
    public static int method_8055(java.util.Collection<class_1293> c) { return 0; }
    public static class_1799 method_8056(class_1799 s, java.util.Collection<class_1293> c) { return s; }
    public static class_1799 method_8061(class_1799 a0, class_1842 a1) { return null; } // PotionUtil.setPotion
}
