// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; an item, count and NBT, with the game's NBT form (id, Count, tag).
package net.minecraft;

// ItemStack
public class class_1799 {
    public static class_1799 field_8037 = new class_1799(null, 0);
    public class_1799() {}
    public class_1799(Object item) { this(item, 1); }
    private class_1792 item; private int count; private class_2487 nbt; public class_1799(Object item, Object count) { this.item = item == null ? null : ((class_1935) item).method_8389(); this.count = ((Number) count).intValue(); }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; } // ItemStack.getItem
    public class_2487 method_7911(String k) { class_2487 t = method_7948(); if (!t.method_10545(k)) t.method_10566(k, new class_2487()); return t.method_10562(k); } // ItemStack.getOrCreateSubNbt
    public int method_7914() { return method_7960() ? 64 : item.method_7882(); } // ItemStack.getMaxCount
    public static class_1799 method_7915(class_2487 a0) { // ItemStack.fromNbt
        if (a0 == null || class_7923.field_41178 == null) return field_8037;
        class_1792 it = class_7923.field_41178.method_10223(new class_2960(a0.method_10558("id")));
        if (it == null || it == class_1802.field_8162) return field_8037;
        class_1799 s = new class_1799(it, a0.method_10571("Count"));
        // Copies the tag but, unlike the game's NBT constructor, neither lets the item
        // post-process it nor re-applies the damage value.
        if (a0.method_10573("tag", 10)) s.nbt = a0.method_10562("tag").method_10553();
        return s;
    }
    public void method_7916(class_1320 a0, class_1322 a1, class_1304 a2) { // ItemStack.addAttributeModifier: an entry of the NBT "AttributeModifiers" list
        if (!method_7948().method_10573("AttributeModifiers", 9)) nbt.method_10566("AttributeModifiers", new class_2499());
        class_2487 t = new class_2487();
        t.method_10582("AttributeName", String.valueOf(class_7923.field_41190.method_10221(a0)));
        t.method_10582("Name", a1.method_6185()); t.method_10549("Amount", a1.method_6186()); t.method_10569("Operation", a1.method_6182().ordinal()); t.method_25927("UUID", a1.method_6189());
        // Stores the slot's enum name(), and method_7926 compares against name() too, where the
        // game writes and matches EquipmentSlot.getName.
        if (a2 != null) t.method_10582("Slot", a2.name());
        nbt.method_10554("AttributeModifiers", 10).add(t);
    }
    public int method_7919() { return nbt == null ? 0 : nbt.method_10550("Damage"); } // ItemStack.getDamage
    public class_2499 method_7921() { return nbt != null ? nbt.method_10554("Enchantments", 10) : new class_2499(); } // ItemStack.getEnchantments
    public String method_7922() { return method_7909().method_7866(this); } // ItemStack.getTranslationKey
    /**
     * Always 1 here; the game asks the item for its mining speed on the state.
     */
    public float method_7924(class_2680 a0) { return 1f; } // ItemStack.getMiningSpeedMultiplier
    public com.google.common.collect.Multimap<class_1320, class_1322> method_7926(class_1304 s) { // ItemStack.getAttributeModifiers: the NBT list's entries for the slot (or for any slot), else the item's
        if (nbt == null || !nbt.method_10573("AttributeModifiers", 9)) return method_7960() ? com.google.common.collect.HashMultimap.create() : item.getAttributeModifiers(this, s);
        com.google.common.collect.Multimap<class_1320, class_1322> m = com.google.common.collect.LinkedHashMultimap.create();
        class_2499 list = nbt.method_10554("AttributeModifiers", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 t = list.method_10602(i);
            class_1320 a = class_7923.field_41190.method_10223(class_2960.method_12829(t.method_10558("AttributeName")));
            if (a == null || !t.method_25928("UUID") || t.method_10545("Slot") && !t.method_10558("Slot").equals(s.name())) continue;
            m.put(a, new class_1322(t.method_25926("UUID"), t.method_10558("Name"), t.method_10574("Amount"), class_1322.class_1323.values()[t.method_10550("Operation")]));
        }
        return m;
    }
    public class_1814 method_7932() { // ItemStack.getRarity
        class_1814 r = method_7960() ? null : item.standinRarity();
        if (r == null) r = class_1814.field_8906;
        if (!method_7942()) return r;
        return r == class_1814.field_8906 || r == class_1814.field_8907 ? class_1814.field_8903 : r == class_1814.field_8903 ? class_1814.field_8904 : r;
    }
    public void method_7934(int n) { count -= n; } // ItemStack.decrement
    public int method_7935() { return method_7909().method_7881(this); } // ItemStack.getMaxUseTime
    public int method_7936() { return method_7909().method_7841(); } // ItemStack.getMaxDamage
    public boolean method_7938() { class_2487 d = method_7941("display"); return d != null && d.method_10573("Name", 8); } // ItemStack.hasCustomName
    public void method_7939(int c) { count = c; } // ItemStack.setCount
    public class_2487 method_7941(String k) { return nbt != null && nbt.method_10545(k) ? nbt.method_10562(k) : null; } // ItemStack.getSubNbt
    public boolean method_7942() { return nbt != null && nbt.method_10573("Enchantments", 9) && !nbt.method_10554("Enchantments", 10).isEmpty(); } // ItemStack.hasEnchantments
    public int method_7947() { return method_7960() ? 0 : count; } // ItemStack.getCount
    public class_2487 method_7948() { if (nbt == null) nbt = new class_2487(); return nbt; } // ItemStack.getOrCreateNbt
    /**
     * Always false here; the game asks the item whether it suits the block state.
     */
    public boolean method_7951(class_2680 a0) { return false; } // ItemStack.isSuitableFor
    public class_2487 method_7953(class_2487 a0) { // ItemStack.writeNbt
        class_2960 id = class_7923.field_41178.method_10221(method_7909());
        a0.method_10582("id", id == null ? "minecraft:air" : id.toString());
        a0.method_10567("Count", (byte) method_7947());
        if (nbt != null) a0.method_10566("tag", nbt.method_10553());
        return a0;
    }
    /**
     * Unlike the game, there is no Unbreaking roll and no client-side skip: with max damage 250
     * and Damage 249, damaging by 1 stores 250, calls onBreak, removes one item and resets Damage
     * to 0.
     */
    public <T extends class_1309> void method_7956(int amount, T e, java.util.function.Consumer<T> onBreak) { // ItemStack.damage
        if (!method_7963() || amount <= 0) return;
        if (e instanceof class_1657 p && p.method_31549() != null && p.method_31549().field_7477) return;
        int d = method_7919() + amount;
        method_7974(d);
        if (d >= method_7936()) {
            if (onBreak != null) onBreak.accept(e);
            method_7934(1);
            method_7974(0);
        }
    }
    public boolean method_7958() { return !method_7960() && item.method_7886(this); } // ItemStack.hasGlint
    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; } // ItemStack.isEmpty
    public boolean method_7963() { return !method_7960() && item.method_7841() > 0 && (nbt == null || !nbt.method_10577("Unbreakable")); } // ItemStack.isDamageable
    public class_2561 method_7964() { // ItemStack.getName
        class_2487 d = method_7941("display");
        if (d != null && d.method_10573("Name", 8)) {
            try { class_2561 t = class_2561.class_2562.method_10877(d.method_10558("Name")); if (t != null) return t; } catch (RuntimeException bad) { d.method_10551("Name"); }
        }
        return class_2561.method_43471(method_7922());
    }
    public class_2487 method_7969() { return nbt; } // ItemStack.getNbt
    public class_1799 method_7971(int n) { int k = Math.min(n, count); class_1799 s = method_46651(k); count -= k; return s; } // ItemStack.split
    public class_1799 method_7972() { if (method_7960()) return field_8037; class_1799 s = new class_1799(item, count); if (nbt != null) s.nbt = nbt.method_10553(); return s; } // ItemStack.copy
    /**
     * Compares NBT even when both stacks are empty, where the game counts any two empty stacks as
     * equal.
     */
    public static boolean method_7973(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909() && a.method_7947() == b.method_7947() && java.util.Objects.equals(a.nbt, b.nbt); } // ItemStack.areEqual
    public void method_7974(int a0) { method_7948().method_10569("Damage", Math.max(0, a0)); } // ItemStack.setDamage
    public class_1839 method_7976() { return method_7909().method_7853(this); } // ItemStack.getUseAction
    public class_1799 method_7977(class_2561 a0) { // ItemStack.setCustomName
        class_2487 d = method_7911("display");
        if (a0 != null) d.method_10582("Name", class_2561.class_2562.method_10867(a0)); else d.method_10551("Name");
        return this;
    }
    public void method_7983(String k) { if (nbt != null) nbt.method_10551(k); } // ItemStack.removeSubNbt
    public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909(); } // ItemStack.areItemsEqual
    /** ItemStack.postHit */
    public void method_7979(class_1309 target, class_1657 attacker) { if (!method_7960()) item.method_7873(this, target, attacker); }
    public boolean method_19267() { return method_7909().method_19263(); } // ItemStack.isFood
    public boolean method_31574(class_1792 i) { return method_7909() == i; } // ItemStack.isOf
    /**
     * Always true here; the game checks the item against the enabled feature set.
     */
    public boolean method_45435(class_7699 a0) { return true; } // ItemStack.isItemEnabled
    public class_1799 method_46651(int c) { class_1799 s = method_7972(); if (s != field_8037) s.count = c; return s; } // ItemStack.copyWithCount
    /**
     * Appends the NBT when present, which the game's count-and-item form leaves out.
     */
    @Override public String toString() { return method_7947() + " " + method_7909() + (nbt == null || nbt.method_33133() ? "" : nbt.toString()); }
}
