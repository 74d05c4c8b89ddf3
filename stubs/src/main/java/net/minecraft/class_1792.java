// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Item
public class class_1792 implements class_1935, net.fabricmc.fabric.api.item.v1.FabricItem {
    /**
     * A name-based UUID built here from a string, unlike Item, whose id is a fixed constant UUID;
     * field_8006 below is made the same way.
     */
    public static java.util.UUID field_8001 = java.util.UUID.nameUUIDFromBytes("standin:attack_speed".getBytes()); // Item.ATTACK_SPEED_MODIFIER_ID
    public static java.util.UUID field_8006 = java.util.UUID.nameUUIDFromBytes("standin:attack_damage".getBytes()); // Item.ATTACK_DAMAGE_MODIFIER_ID
    public class_1792(class_1792.class_1793 a0) { standinSettings(a0); } // Item(Settings)
    public class_1792() { this(new class_1792.class_1793()); }
    public class_1271<class_1799> method_7836(class_1937 a0, class_1657 a1, class_1268 a2) { // Item.use
        class_1799 stack = a1 == null ? null : a1.method_5998(a2);
        if (standinFood != null) {
            if (a1 != null && a1.method_7332(standinFood.method_19233())) { a1.method_6019(a2); return class_1271.method_22428(stack); } // starts the eating (LivingEntity.setCurrentHand), CONSUME
            return new class_1271<>(class_1269.field_5814, stack);
        }
        return class_1271.method_22430(stack);
    }
    public void method_7843(class_1799 a0, class_1937 a1, class_1657 a2) {  } // Item.onCraft
    /**
     * Hands back a new mutable empty map on each call, where Item returns an immutable empty one.
     */
    public com.google.common.collect.Multimap<class_1320, class_1322> method_7844(class_1304 s) { return com.google.common.collect.HashMultimap.create(); }
    public class_1269 method_7847(class_1799 a0, class_1657 a1, class_1309 a2, class_1268 a3) { return class_1269.field_5811; } // Item.useOnEntity
    public class_2561 method_7848() { return class_2561.method_43471(method_7876()); } // Item.getName
    public void method_7851(class_1799 s, class_1937 w, java.util.List<class_2561> t, class_1836 c) {}
    public class_1839 method_7853(class_1799 a0) { return standinFood != null ? class_1839.field_8950 : class_1839.field_8952; } // Item.getUseAction
    public class_1799 method_7861(class_1799 a0, class_1937 a1, class_1309 a2) { return standinFood != null && a2 != null ? a2.method_18866(a1, a0) : a0; } // Item.finishUsing
    public String method_7866(class_1799 a0) { return method_7876(); } // Item.getTranslationKey
    public boolean method_7873(class_1799 a0, class_1309 a1, class_1309 a2) { return false; } // Item.postHit
    public boolean method_7878(class_1799 a0, class_1799 a1) { return false; } // Item.canRepair
    public boolean method_7879(class_1799 a0, class_1937 a1, class_2680 a2, class_2338 a3, class_1309 a4) { return false; } // Item.postMine
    public int method_7881(class_1799 a0) { return standinFood != null ? (standinFood.method_19234() ? 16 : 32) : 0; } // Item.getMaxUseTime
    public class_1269 method_7884(class_1838 a0) { return class_1269.field_5811; } // Item.useOnBlock
    /**
     * Always false here, whereas Item.hasGlint returns whether the stack has enchantments.
     */
    public boolean method_7886(class_1799 a0) { return false; } // Item.hasGlint
    public void method_7888(class_1799 a0, class_1937 a1, class_1297 a2, int a3, boolean a4) {  } // Item.inventoryTick
    public class_4174 method_19264() { return standinFood; } // Item.getFoodComponent
    
    private int standinMaxCount;
    private int standinMaxDamage;
    private class_1814 standinRarity;
    private class_4174 standinFood;
    private boolean standinFireproof;
    private class_1792 standinRecipeRemainder;
    /** Stand-in: takes the settings (a game item class whose stand-in constructor does not pass them to Item(Settings)). */
    public void standinSettings(class_1792.class_1793 s) {
        this.standinMaxCount = s.standinMaxCount; this.standinMaxDamage = s.standinMaxDamage; this.standinRarity = s.standinRarity;
        this.standinFood = s.standinFood; this.standinFireproof = s.standinFireproof; this.standinRecipeRemainder = s.standinRecipeRemainder;
    }
    private String standinTranslationKey;
    /** Stand-in: Item.BLOCK_ITEMS (filled by BlockItem). */
    public static final java.util.Map<class_2248, class_1792> standinBlockItems = new java.util.HashMap<>();
    public class_1792 method_8389() { return this; } // ItemConvertible.asItem
    public int method_7882() { return standinMaxCount; } // Item.getMaxCount
    public int method_7841() { return standinMaxDamage; } // Item.getMaxDamage
    public boolean method_7846() { return standinMaxDamage > 0; } // Item.isDamageable
    public boolean method_19263() { return standinFood != null; } // Item.isFood
    public boolean method_24358() { return standinFireproof; } // Item.isFireproof
    public class_1792 method_7858() { return standinRecipeRemainder; } // Item.getRecipeRemainder
    public boolean method_7857() { return standinRecipeRemainder != null; } // Item.hasRecipeRemainder
    public class_1814 standinRarity() { return standinRarity; }
    /** Item.getTranslationKey: item.<namespace>.<path> of the registered id. */
    public String method_7876() { if (standinTranslationKey == null) { class_2960 id = class_7923.field_41178.method_10221(this); standinTranslationKey = "item." + id.method_12836() + "." + id.method_12832().replace('/', '.'); } return standinTranslationKey; }
    public String toString() { class_2960 id = class_7923.field_41178 == null ? null : class_7923.field_41178.method_10221(this); return id == null ? super.toString() : id.method_12832(); }
    // Item.Settings
    public static class class_1793 {
        public class_1793() {}
        /**
         * Sets the count without the game's check, which throws when a max damage is already set.
         */
        public class_1792.class_1793 method_7889(int a0) { standinMaxCount = a0; return this; } // Item.Settings.maxCount
        public class_1792.class_1793 method_7894(class_1814 a0) { standinRarity = a0; return this; } // Item.Settings.rarity
        public class_1792.class_1793 method_24359() { standinFireproof = true; return this; } // Item.Settings.fireproof
        
    

    int standinMaxCount = 64;
    int standinMaxDamage;
    /**
     * Starts as null, unlike Item.Settings, whose rarity defaults to COMMON; this stub's stack
     * getRarity (method_7932) treats null as field_8906.
     */
    class_1814 standinRarity;
    class_4174 standinFood;
    boolean standinFireproof;
    class_1792 standinRecipeRemainder;
    public class_1792.class_1793 method_7895(int a0) { standinMaxDamage = a0; standinMaxCount = 1; return this; } // Item.Settings.maxDamage
    public class_1792.class_1793 method_7898(int a0) { return standinMaxDamage == 0 ? method_7895(a0) : this; } // Item.Settings.maxDamageIfAbsent
    public class_1792.class_1793 method_7896(class_1792 a0) { standinRecipeRemainder = a0; return this; } // Item.Settings.recipeRemainder
    public class_1792.class_1793 method_19265(class_4174 a0) { standinFood = a0; return this; } // Item.Settings.food
    }
}
