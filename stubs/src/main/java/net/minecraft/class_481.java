// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
// CreativeInventoryScreen, on its survival-inventory tab only: the slots are the player's own inventory handler's.
package net.minecraft;

// CreativeInventoryScreen
public class class_481 extends class_485<class_1703> {
    public class_481() {}
    /** CreativeInventoryScreen(player, enabled features, operator tab): the inventory tab over the player's own handler. */
    public class_481(Object a0, Object a1, Object a2) { if (a0 instanceof class_1657 p) this.field_2797 = p.field_7498; }
    /**
     * CreativeInventoryScreen.onMouseClick on the inventory tab: a click outside with a stack on the cursor throws it, the
     * drop key over a slot throws from it (both also through dropCreativeStack); any other click is the player's own
     * handler's onSlotClick, after which each slot that changed goes to the server by clickCreativeStack (the creative
     * inventory listener of sendContentUpdates).
     */
    @Override public void method_2383(class_1735 a0, int a1, int a2, class_1713 a3) { // HandledScreen.onMouseClick
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || field_2797 == null) return;
        class_746 player = client.field_1724;
        class_636 im = client.field_1761 != null ? client.field_1761 : new class_636();
        if (a0 != null) a1 = a0.standinId;
        if (a1 == -999 && a3 == class_1713.field_7790) a3 = class_1713.field_7795;
        class_1799 cursor = field_2797.method_34255();
        if (a3 == class_1713.field_7795 && a0 != null && !a0.method_7677().method_7960()) {
            class_1799 thrown = a0.method_7677().method_7971(a2 == 0 ? 1 : a0.method_7677().method_7914());
            a0.method_7668();
            player.method_7328(thrown, true);
            im.method_2915(thrown);
            im.method_2909(a0.method_7677(), a1);
        } else if (a3 == class_1713.field_7795 && !cursor.method_7960()) {
            player.method_7328(cursor, true);
            im.method_2915(cursor);
            field_2797.method_34254(class_1799.field_8037);
        } else if (a3 != class_1713.field_7795) {
            java.util.List<class_1799> before = new java.util.ArrayList<>();
            for (class_1735 s : field_2797.field_7761) before.add(s.method_7677().method_7972());
            field_2797.method_7593(a1, a2, a3, player);
            for (int i = 0; i < before.size(); i++) {
                class_1799 now = field_2797.method_7611(i).method_7677();
                if (!class_1799.method_7973(before.get(i), now)) im.method_2909(now, i);
            }
        }
    }
}
