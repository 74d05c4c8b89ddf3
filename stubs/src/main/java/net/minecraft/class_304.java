// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// KeyBinding
public class class_304 {
    public class_3675.class_306 field_1655;
    public static java.util.Map<String, class_304> field_1657 = new java.util.HashMap<>();
    public static java.util.Map<class_3675.class_306, class_304> field_1658 = new java.util.HashMap<>();
    public int field_1661;
    public class_304() {}
    public class_304(String translationKey, int code, String category) { this.tvd$translationKey = translationKey; this.tvd$category = category; this.field_1655 = class_3675.class_306.tvd$of(code); field_1657.put(translationKey, this); field_1658.put(this.field_1655, this); }
    public static void method_1416(class_3675.class_306 a0, boolean a1) { // KeyBinding.setKeyPressed
        class_304 binding = field_1658.get(a0);
        if (binding != null) binding.method_23481(a1);
    }
    public static void method_1420(class_3675.class_306 a0) { // KeyBinding.onKeyPressed
        class_304 binding = field_1658.get(a0);
        if (binding != null) ++binding.field_1661;
    }
    public String method_1423() { return tvd$category; } // KeyBinding.getCategory
    public String method_1431() { return tvd$translationKey; } // KeyBinding.getTranslationKey
    public boolean method_1434() { return tvd$pressed; } // KeyBinding.isPressed
    public boolean method_1435(class_304 a0) { return a0 != null && java.util.Objects.equals(field_1655, a0.field_1655); } // KeyBinding.equals
    public boolean method_1436() { if (field_1661 == 0) return false; field_1661--; return true; } // KeyBinding.wasPressed
    /**
     * This stub gives the bound key's code as plain digits (empty text when no key is set), where
     * the game gives the key's localized name.
     */
    public class_2561 method_16007() { return class_2561.method_43470(field_1655 == null ? "" : String.valueOf(field_1655.method_1444())); } // KeyBinding.getBoundKeyLocalizedText
    public void method_23481(boolean a0) { tvd$pressed = a0; } // KeyBinding.setPressed
    
    private String tvd$translationKey; private String tvd$category; private boolean tvd$pressed;
}
