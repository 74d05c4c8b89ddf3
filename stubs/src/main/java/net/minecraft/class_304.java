// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// KeyBinding
public class class_304 {
    public class_3675.class_306 field_1655;
    public static java.util.Map<String, class_304> field_1657 = new java.util.HashMap<>();
    public static java.util.Map<class_3675.class_306, class_304> field_1658 = new java.util.HashMap<>();
    public int field_1661;
    public class_304() {}
    public void method_1416(class_3675.class_306 a0, boolean a1) {  } // KeyBinding.setKeyPressed
    public void method_1420(class_3675.class_306 a0) {  } // KeyBinding.onKeyPressed
    public String method_1423() { return null; } // KeyBinding.getCategory
    public String method_1431() { return null; } // KeyBinding.getTranslationKey
    public boolean method_1434() { return false; } // KeyBinding.isPressed
    public boolean method_1435(class_304 a0) { return false; } // KeyBinding.equals
    public boolean method_1436() { return false; } // KeyBinding.wasPressed
    public class_2561 method_16007() { return null; } // KeyBinding.getBoundKeyLocalizedText
    public void method_23481(boolean a0) {  } // KeyBinding.setPressed
}
