// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Item
public class class_1792 implements class_1935, net.fabricmc.fabric.api.item.v1.FabricItem {
    public static java.util.UUID field_8001; // Item.ATTACK_SPEED_MODIFIER_ID
    public static java.util.UUID field_8006;
    public class_1792() {}
    public class_1792(Object a0) {}
    public class_1271<class_1799> method_7836(class_1937 a0, class_1657 a1, class_1268 a2) { return null; } // Item.use
    public void method_7843(class_1799 a0, class_1937 a1, class_1657 a2) {  } // Item.onCraft
    public com.google.common.collect.Multimap<class_1320, class_1322> method_7844(class_1304 s) { return com.google.common.collect.HashMultimap.create(); }
    public class_1269 method_7847(class_1799 a0, class_1657 a1, class_1309 a2, class_1268 a3) { return null; } // Item.useOnEntity
    public class_2561 method_7848() { return null; } // Item.getName
    public void method_7851(class_1799 s, class_1937 w, java.util.List<class_2561> t, class_1836 c) {}
    public class_1839 method_7853(class_1799 a0) { return null; } // Item.getUseAction
    public class_1799 method_7861(class_1799 a0, class_1937 a1, class_1309 a2) { return null; } // Item.finishUsing
    public String method_7866(class_1799 a0) { return null; } // Item.getTranslationKey
    public boolean method_7873(class_1799 a0, class_1309 a1, class_1309 a2) { return false; } // Item.postHit
    public boolean method_7878(class_1799 a0, class_1799 a1) { return false; } // Item.canRepair
    public boolean method_7879(class_1799 a0, class_1937 a1, class_2680 a2, class_2338 a3, class_1309 a4) { return false; } // Item.postMine
    public int method_7881(class_1799 a0) { return 0; } // Item.getMaxUseTime
    public class_1269 method_7884(class_1838 a0) { return null; } // Item.useOnBlock
    public boolean method_7886(class_1799 a0) { return false; } // Item.hasGlint
    public void method_7888(class_1799 a0, class_1937 a1, class_1297 a2, int a3, boolean a4) {  } // Item.inventoryTick
    public class_4174 method_19264() { return null; } // Item.getFoodComponent
    // Item.Settings
    public static class class_1793 {
        public class_1793() {}
        public class_1792.class_1793 method_7889(int a0) { return this; } // Item.Settings.maxCount
        public class_1792.class_1793 method_7894(class_1814 a0) { return this; } // Item.Settings.rarity
        public class_1792.class_1793 method_24359() { return this; } // Item.Settings.fireproof
        
    public class_1792.class_1793 method_19265(class_4174 a0) { return this; } // Item.Settings.food

    }
}
