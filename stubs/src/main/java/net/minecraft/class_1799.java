// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemStack
public class class_1799 {
    public static class_1799 field_8037;
    public class_1799() {}
    public class_1799(Object a0) {}
    public class_1799(Object a0, Object a1) {}
    public class_1792 method_7909() { return null; } // ItemStack.getItem
    public class_2487 method_7911(String a0) { return null; } // ItemStack.getOrCreateSubNbt
    public int method_7914() { return 0; } // ItemStack.getMaxCount
    public static class_1799 method_7915(class_2487 a0) { return null; } // ItemStack.fromNbt
    public void method_7916(class_1320 a0, class_1322 a1, class_1304 a2) {  } // ItemStack.addAttributeModifier
    public int method_7919() { return 0; } // ItemStack.getDamage
    public class_2499 method_7921() { return null; } // ItemStack.getEnchantments
    public String method_7922() { return null; } // ItemStack.getTranslationKey
    public float method_7924(class_2680 a0) { return (float) 0; } // ItemStack.getMiningSpeedMultiplier
    public com.google.common.collect.Multimap<class_1320, class_1322> method_7926(class_1304 s) { return com.google.common.collect.HashMultimap.create(); }
    public class_1814 method_7932() { return null; } // ItemStack.getRarity
    public void method_7934(int a0) {  } // ItemStack.decrement
    public int method_7935() { return 0; } // ItemStack.getMaxUseTime
    public int method_7936() { return 0; } // ItemStack.getMaxDamage
    public boolean method_7938() { return false; } // ItemStack.hasCustomName
    public void method_7939(int a0) {  } // ItemStack.setCount
    public class_2487 method_7941(String a0) { return null; } // ItemStack.getSubNbt
    public boolean method_7942() { return false; } // ItemStack.hasEnchantments
    public int method_7947() { return 0; } // ItemStack.getCount
    public class_2487 method_7948() { return null; } // ItemStack.getOrCreateNbt
    public boolean method_7951(class_2680 a0) { return false; } // ItemStack.isSuitableFor
    public class_2487 method_7953(class_2487 a0) { return null; } // ItemStack.writeNbt
    public <T extends class_1309> void method_7956(int amount, T e, java.util.function.Consumer<T> onBreak) {}
    public boolean method_7958() { return false; } // ItemStack.hasGlint
    public boolean method_7960() { return false; } // ItemStack.isEmpty
    public boolean method_7963() { return false; } // ItemStack.isDamageable
    public class_2561 method_7964() { return null; } // ItemStack.getName
    public class_2487 method_7969() { return null; } // ItemStack.getNbt
    public class_1799 method_7971(int a0) { return null; } // ItemStack.split
    public class_1799 method_7972() { return null; } // ItemStack.copy
    public static boolean method_7973(class_1799 a0, class_1799 a1) { return false; } // ItemStack.areEqual
    public void method_7974(int a0) {  } // ItemStack.setDamage
    public class_1839 method_7976() { return null; } // ItemStack.getUseAction
    public class_1799 method_7977(class_2561 a0) { return null; } // ItemStack.setCustomName
    public void method_7983(String a0) {  } // ItemStack.removeSubNbt
    public static boolean method_7984(class_1799 a0, class_1799 a1) { return false; } // ItemStack.areItemsEqual
    public boolean method_19267() { return false; } // ItemStack.isFood
    public boolean method_31574(class_1792 a0) { return false; } // ItemStack.isOf
    public boolean method_45435(class_7699 a0) { return false; } // ItemStack.isItemEnabled
    public class_1799 method_46651(int a0) { return null; } // ItemStack.copyWithCount
}
