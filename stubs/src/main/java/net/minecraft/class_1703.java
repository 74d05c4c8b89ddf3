// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ScreenHandler
public class class_1703 {
    public class_2371<class_1735> field_7761 = new class_2371<>();
    public int field_7763;
    /** The handler's ScreenHandlerType (set by the constructors that take one): the client picks its screen by it. */
    public class_3917<?> standinType;
    public class_1703() {}
    /**
     * ScreenHandler.onSlotClick for a plain click (PICKUP), a shift-click (QUICK_MOVE) and the drop key over a slot (THROW):
     * outside the screen (slot -999) the cursor stack is thrown (right button: one of it); on a slot the cursor stack is
     * put down (right button: one), the slot's stack taken (right button: half), the two merged or swapped; a shift-click
     * moves the stack by quickMove for as long as that moves the same item; THROW throws one (button 1: all) of the slot.
     * Other action types are not simulated.
     */
    public void method_7593(int a0, int a1, class_1713 a2, class_1657 a3) { // ScreenHandler.onSlotClick
        class_1799 cursor = method_34255();
        if (a2 == class_1713.field_7790 && a0 == -999) {
            if (cursor.method_7960()) return;
            if (a1 == 0) { method_34254(class_1799.field_8037); a3.method_7328(cursor, true); }
            else a3.method_7328(cursor.method_7971(1), true);
            return;
        }
        if (a0 < 0 || a0 >= field_7761.size()) return;
        class_1735 slot = method_7611(a0);
        if (a2 == class_1713.field_7794) {
            for (class_1799 moved = method_7601(a3, a0); moved != null && !moved.method_7960() && class_1799.method_7984(slot.method_7677(), moved); moved = method_7601(a3, a0)) { }
            return;
        }
        class_1799 here = slot.method_7677();
        if (a2 == class_1713.field_7795) {
            if (!cursor.method_7960() || here.method_7960()) return;
            class_1799 thrown = here.method_7971(a1 == 0 ? 1 : here.method_7947());
            slot.method_7668();
            slot.method_7667(a3, thrown);
            a3.method_7328(thrown, true);
            return;
        }
        if (a2 != class_1713.field_7790) return;
        if (here.method_7960()) {
            if (cursor.method_7960() || !slot.standinCanInsert(cursor)) return;
            slot.method_48931(cursor.method_7971(Math.min(a1 == 0 ? cursor.method_7947() : 1, cursor.method_7914())));
        } else if (cursor.method_7960()) {
            class_1799 taken = here.method_7971(a1 == 0 ? here.method_7947() : (here.method_7947() + 1) / 2);
            slot.method_7668();
            method_34254(taken);
            slot.method_7667(a3, taken);
        } else if (slot.standinCanInsert(cursor)) {
            if (standinCanCombine(here, cursor)) {
                int n = Math.min(a1 == 0 ? cursor.method_7947() : 1, here.method_7914() - here.method_7947());
                if (n > 0) { here.method_7939(here.method_7947() + n); cursor.method_7934(n); slot.method_7668(); }
            } else {
                method_34254(here);
                slot.method_48931(cursor);
            }
        } else if (standinCanCombine(here, cursor) && here.method_7947() + cursor.method_7947() <= cursor.method_7914()) {
            class_1799 taken = here.method_7971(here.method_7947()); // a result slot: what it holds joins the cursor
            cursor.method_7939(cursor.method_7947() + taken.method_7947());
            slot.method_7668();
            slot.method_7667(a3, taken);
        }
        if (method_34255().method_7960()) method_34254(class_1799.field_8037);
    }
    public void method_7595(class_1657 a0) {  } // ScreenHandler.onClosed
    public class_1799 method_7601(class_1657 a0, int a1) { return null; } // ScreenHandler.quickMove
    public class_1735 method_7611(int a0) { return field_7761.get(a0); } // ScreenHandler.getSlot
    public void method_7623() {  } // ScreenHandler.sendContentUpdates
    public void method_34254(class_1799 a0) { standinCursor = a0 == null ? class_1799.field_8037 : a0; } // ScreenHandler.setCursorStack
    public class_1799 method_34255() { return standinCursor; } // ScreenHandler.getCursorStack
    private class_1799 standinCursor = class_1799.field_8037;
    /** ItemStack.canCombine: the same item with the same NBT. */
    static boolean standinCanCombine(class_1799 a, class_1799 b) { return class_1799.method_7984(a, b) && java.util.Objects.equals(a.method_7969(), b.method_7969()); }
    
    protected class_1735 method_7621(class_1735 a0) { a0.standinId = field_7761.size(); field_7761.add(a0); return a0; } // ScreenHandler.addSlot

    public boolean method_7597(class_1657 a0) { return true; } // ScreenHandler.canUse

    public void method_7609(class_1263 a0) {} // ScreenHandler.onContentChanged

    /** ScreenHandler.insertItem: into slots a1 until a2 (from the last when a3), first onto stacks of the same item, then into the first empty slot. */
    protected boolean method_7616(class_1799 a0, int a1, int a2, boolean a3) { // ScreenHandler.insertItem
        boolean moved = false;
        if (a0.method_7914() > 1) {
            for (int i = a3 ? a2 - 1 : a1; !a0.method_7960() && (a3 ? i >= a1 : i < a2); i += a3 ? -1 : 1) {
                class_1735 slot = field_7761.get(i);
                class_1799 s = slot.method_7677();
                if (s.method_7960() || !standinCanCombine(a0, s)) continue;
                int max = a0.method_7914(), sum = s.method_7947() + a0.method_7947();
                if (sum <= max) { a0.method_7939(0); s.method_7939(sum); slot.method_7668(); moved = true; }
                else if (s.method_7947() < max) { a0.method_7934(max - s.method_7947()); s.method_7939(max); slot.method_7668(); moved = true; }
            }
        }
        if (!a0.method_7960()) {
            for (int i = a3 ? a2 - 1 : a1; a3 ? i >= a1 : i < a2; i += a3 ? -1 : 1) {
                class_1735 slot = field_7761.get(i);
                if (!slot.method_7677().method_7960() || !slot.standinCanInsert(a0)) continue;
                slot.method_48931(a0.method_7971(a0.method_7947()));
                moved = true;
                break;
            }
        }
        return moved;
    }

}
