// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SimpleInventory
public class class_1277 implements class_1263 {
    public class_1277() {}
    /** SimpleInventory(int size) or SimpleInventory(ItemStack... items). */
    public class_1277(Object a0) {
        if (a0 instanceof Integer n) for (int i = 0; i < n; i++) standinStacks.add(class_1799.field_8037);
        else if (a0 instanceof class_1799 s) standinStacks.add(s);
        else if (a0 instanceof class_1799[] a) standinStacks.addAll(java.util.Arrays.asList(a));
    }
    private final java.util.List<class_1799> standinStacks = new java.util.ArrayList<>();
    @Override public class_1799 method_5438(int a0) { return a0 >= 0 && a0 < standinStacks.size() ? standinStacks.get(a0) : class_1799.field_8037; } // Inventory.getStack
    @Override public int method_5439() { return standinStacks.size(); } // Inventory.size
    /**
     * An out-of-range slot is ignored here and nothing is marked dirty; Minecraft's
     * SimpleInventory throws on a bad index, caps the count at the inventory's maximum and calls
     * markDirty, which the removal, clear and add methods here skip as well.
     */
    @Override public void method_5447(int a0, class_1799 a1) { if (a0 >= 0 && a0 < standinStacks.size()) standinStacks.set(a0, a1); } // Inventory.setStack
    @Override public boolean method_5442() { for (class_1799 s : standinStacks) if (!s.method_7960()) return false; return true; } // Inventory.isEmpty
    @Override public class_1799 method_5441(int a0) { class_1799 s = method_5438(a0); method_5447(a0, class_1799.field_8037); return s; } // Inventory.removeStack
    @Override public class_1799 method_5434(int a0, int a1) { // Inventory.removeStack(slot, amount)
        class_1799 s = method_5438(a0);
        if (s.method_7960() || a1 <= 0) return class_1799.field_8037;
        class_1799 taken = s.method_46651(Math.min(a1, s.method_7947()));
        s.method_7934(taken.method_7947());
        if (s.method_7960()) method_5447(a0, class_1799.field_8037);
        return taken;
    }
    @Override public void method_5448() { java.util.Collections.fill(standinStacks, class_1799.field_8037); } // Clearable.clear
    /** SimpleInventory.addStack: merged into like stacks, then into empty slots; what does not fit is returned. */
    public class_1799 method_5491(class_1799 a0) {
        class_1799 rest = a0.method_7972();
        for (int i = 0; i < standinStacks.size() && !rest.method_7960(); i++) {
            class_1799 s = standinStacks.get(i);
            if (s.method_7960() || s.method_7909() != rest.method_7909() || !java.util.Objects.equals(s.method_7969(), rest.method_7969())) continue;
            int n = Math.min(rest.method_7947(), s.method_7914() - s.method_7947());
            if (n > 0) { s.method_7939(s.method_7947() + n); rest.method_7934(n); }
        }
        for (int i = 0; i < standinStacks.size() && !rest.method_7960(); i++) {
            if (standinStacks.get(i).method_7960()) { standinStacks.set(i, rest); rest = class_1799.field_8037; }
        }
        return rest.method_7960() ? class_1799.field_8037 : rest;
    }
    /** SimpleInventory.readNbtList: each stack of the list added in turn. */
    public void method_7659(class_2499 a0) {
        method_5448();
        for (int i = 0; i < a0.size(); i++) { class_1799 s = class_1799.method_7915(a0.method_10602(i)); if (!s.method_7960()) method_5491(s); }
    }
    /** SimpleInventory.toNbtList: the non-empty stacks. */
    public class_2499 method_7660() {
        class_2499 out = new class_2499();
        for (class_1799 s : standinStacks) if (!s.method_7960()) out.add(s.method_7953(new class_2487()));
        return out;
    }
}
