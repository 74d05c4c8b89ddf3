// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ItemStack
public class class_1799 {
    public static class_1799 field_8037 = new class_1799(null, 0);
    public class_1799() {}
    public class_1799(Object item) { this(item, 1); }
    private class_1792 item; private int count; private class_2487 nbt; public class_1799(Object item, Object count) { this.item = item == null ? null : ((class_1935) item).method_8389(); this.count = ((Number) count).intValue(); }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; } // ItemStack.getItem
    public class_2487 method_7911(String k) { class_2487 t = method_7948(); if (!t.method_10545(k)) t.method_10566(k, new class_2487()); return t.method_10562(k); } // ItemStack.getOrCreateSubNbt
    public int method_7914() { return 0; } // ItemStack.getMaxCount
    public static class_1799 method_7915(class_2487 a0) { return null; } // ItemStack.fromNbt
    public void method_7916(class_1320 a0, class_1322 a1, class_1304 a2) {  } // ItemStack.addAttributeModifier
    public int method_7919() { return 0; } // ItemStack.getDamage
    public class_2499 method_7921() { return null; } // ItemStack.getEnchantments
    public String method_7922() { return null; } // ItemStack.getTranslationKey
    public float method_7924(class_2680 a0) { return (float) 0; } // ItemStack.getMiningSpeedMultiplier
    public com.google.common.collect.Multimap<class_1320, class_1322> method_7926(class_1304 s) { return com.google.common.collect.HashMultimap.create(); }
    public class_1814 method_7932() { return null; } // ItemStack.getRarity
    public void method_7934(int n) { count -= n; } // ItemStack.decrement
    public int method_7935() { return 0; } // ItemStack.getMaxUseTime
    public int method_7936() { return 0; } // ItemStack.getMaxDamage
    public boolean method_7938() { return false; } // ItemStack.hasCustomName
    public void method_7939(int c) { count = c; } // ItemStack.setCount
    public class_2487 method_7941(String k) { return nbt != null && nbt.method_10545(k) ? nbt.method_10562(k) : null; } // ItemStack.getSubNbt
    public boolean method_7942() { return false; } // ItemStack.hasEnchantments
    public int method_7947() { return method_7960() ? 0 : count; } // ItemStack.getCount
    public class_2487 method_7948() { if (nbt == null) nbt = new class_2487(); return nbt; } // ItemStack.getOrCreateNbt
    public boolean method_7951(class_2680 a0) { return false; } // ItemStack.isSuitableFor
    public class_2487 method_7953(class_2487 a0) { return null; } // ItemStack.writeNbt
    public <T extends class_1309> void method_7956(int amount, T e, java.util.function.Consumer<T> onBreak) {}
    public boolean method_7958() { return false; } // ItemStack.hasGlint
    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; } // ItemStack.isEmpty
    public boolean method_7963() { return false; } // ItemStack.isDamageable
    public class_2561 method_7964() { return null; } // ItemStack.getName
    public class_2487 method_7969() { return nbt; } // ItemStack.getNbt
    public class_1799 method_7971(int n) { int k = Math.min(n, count); class_1799 s = method_46651(k); count -= k; return s; } // ItemStack.split
    public class_1799 method_7972() { if (method_7960()) return field_8037; class_1799 s = new class_1799(item, count); if (nbt != null) s.nbt = nbt.method_10553(); return s; } // ItemStack.copy
    public static boolean method_7973(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909() && a.method_7947() == b.method_7947() && java.util.Objects.equals(a.nbt, b.nbt); } // ItemStack.areEqual
    public void method_7974(int a0) {  } // ItemStack.setDamage
    public class_1839 method_7976() { return null; } // ItemStack.getUseAction
    public class_1799 method_7977(class_2561 a0) { return null; } // ItemStack.setCustomName
    public void method_7983(String k) { if (nbt != null) nbt.method_10551(k); } // ItemStack.removeSubNbt
    public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909(); } // ItemStack.areItemsEqual
    public boolean method_19267() { return false; } // ItemStack.isFood
    public boolean method_31574(class_1792 i) { return method_7909() == i; } // ItemStack.isOf
    public boolean method_45435(class_7699 a0) { return false; } // ItemStack.isItemEnabled
    public class_1799 method_46651(int c) { class_1799 s = method_7972(); if (s != field_8037) s.count = c; return s; } // ItemStack.copyWithCount
}
