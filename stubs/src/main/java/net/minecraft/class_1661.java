// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PlayerInventory
public class class_1661 implements class_1263 {
    public class_2371<class_1799> field_7544 = new class_2371<>(); { field_7544.add(class_1799.field_8037); }
    public int field_7545;
    public class_2371<class_1799> field_7547 = new class_2371<>(); { for (int i = 0; i < 36; i++) field_7547.add(class_1799.field_8037); }
    public class_2371<class_1799> field_7548 = new class_2371<>(); { for (int i = 0; i < 4; i++) field_7548.add(class_1799.field_8037); }
    public class_1661() {}
    public class_1661(class_1657 a0) { this.field_7546 = a0; }
    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037; } // PlayerInventory.getMainHandStack
    /**
     * Puts a copy of the whole stack into the first empty main slot and never tops up stacks of
     * the same item, and it also accepts an empty stack. The game's insertStack merges into
     * matching stacks first and returns false for an empty stack.
     */
    public boolean method_7394(class_1799 s) { for (int i = 0; i < field_7547.size(); i++) if (field_7547.get(i).method_7960()) { field_7547.set(i, s.method_7972()); s.method_7939(0); return true; } return false; } // PlayerInventory.insertStack
    
    public class_1657 field_7546; // PlayerInventory.player

    public void method_7398(class_1799 a0) { if (!method_7394(a0) && field_7546 != null && !a0.method_7960()) field_7546.method_7328(a0, false); } // PlayerInventory.offerOrDrop
    /** PlayerInventory.updateItems: every stack's Item.inventoryTick (the selected hotbar slot flagged). */
    public void method_7381() {
        if (field_7546 == null || field_7546.method_37908() == null) return;
        java.util.List<java.util.List<class_1799>> parts = java.util.List.of(field_7547, field_7548, field_7544);
        for (java.util.List<class_1799> part : parts) {
            for (int i = 0; i < part.size(); i++) {
                class_1799 s = part.get(i);
                // Only main-list slots get the selected flag here. The game flags any slot whose
                // index equals the selected slot, armour and off hand included.
                if (!s.method_7960()) s.method_7909().method_7888(s, field_7546.method_37908(), field_7546, i, part == field_7547 && i == field_7545);
            }
        }
    }
    /** PlayerInventory.writeNbt: every stack with its Slot (main 0-35, armour 100-103, offhand 150). */
    public class_2499 method_7384(class_2499 a0) {
        for (int i = 0; i < field_7547.size(); i++) standinWrite(a0, i, field_7547.get(i));
        for (int i = 0; i < field_7548.size(); i++) standinWrite(a0, 100 + i, field_7548.get(i));
        for (int i = 0; i < field_7544.size(); i++) standinWrite(a0, 150 + i, field_7544.get(i));
        return a0;
    }
    private static void standinWrite(class_2499 list, int slot, class_1799 s) {
        if (s == null || s.method_7960()) return;
        class_2487 t = new class_2487();
        t.method_10567("Slot", (byte) slot);
        s.method_7953(t);
        list.add(t);
    }
    /** PlayerInventory.readNbt */
    public void method_7397(class_2499 a0) {
        for (int i = 0; i < field_7547.size(); i++) field_7547.set(i, class_1799.field_8037);
        for (int i = 0; i < field_7548.size(); i++) field_7548.set(i, class_1799.field_8037);
        for (int i = 0; i < field_7544.size(); i++) field_7544.set(i, class_1799.field_8037);
        for (int i = 0; i < a0.size(); i++) {
            class_2487 t = a0.method_10602(i);
            int slot = t.method_10571("Slot") & 255;
            class_1799 s = class_1799.method_7915(t);
            if (s.method_7960()) continue;
            if (slot < field_7547.size()) field_7547.set(slot, s);
            else if (slot >= 100 && slot < 100 + field_7548.size()) field_7548.set(slot - 100, s);
            else if (slot >= 150 && slot < 150 + field_7544.size()) field_7544.set(slot - 150, s);
        }
    }

    @Override public int method_5439() { return field_7547.size() + field_7548.size() + field_7544.size(); } // PlayerInventory.size: main, armour, off hand
    @Override public class_1799 method_5438(int i) { // PlayerInventory.getStack
        if (i < field_7547.size()) return field_7547.get(i);
        i -= field_7547.size();
        if (i < field_7548.size()) return field_7548.get(i);
        i -= field_7548.size();
        return i < field_7544.size() ? field_7544.get(i) : class_1799.field_8037;
    }
    @Override public void method_5447(int i, class_1799 s) { // PlayerInventory.setStack
        if (i < field_7547.size()) { field_7547.set(i, s); return; }
        i -= field_7547.size();
        if (i < field_7548.size()) { field_7548.set(i, s); return; }
        i -= field_7548.size();
        if (i < field_7544.size()) field_7544.set(i, s);
    }

}
