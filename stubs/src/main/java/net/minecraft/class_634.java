// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClientPlayNetworkHandler
public class class_634 {
    public class_634() {}
    public class_640 method_2871(java.util.UUID a0) { // ClientPlayNetworkHandler.getPlayerListEntry
        for (class_640 e : method_2880()) if (e.method_2966().getId().equals(a0)) return e;
        return null;
    }
    /** ClientPlayNetworkHandler.getPlayerList (stand-in: an entry for each player the server lists). */
    public java.util.Collection<class_640> method_2880() {
        java.util.List<class_640> out = new java.util.ArrayList<>();
        class_310 c = class_310.method_1551();
        class_3222 own = c == null || c.field_1724 == null ? null : c.field_1724.standinServerPlayer();
        if (own == null || own.method_5682() == null) return out;
        for (class_3222 p : own.method_5682().method_3760().method_14571()) out.add(new class_640(p.method_7334()));
        return out;
    }
    public class_7699 method_45735() { return null; } // ClientPlayNetworkHandler.getEnabledFeatures
    public void method_11086(class_2777 a0) { // ClientPlayNetworkHandler.onEntityPosition
        class_310 client = class_310.method_1551();
        if (a0 == null || client == null || client.field_1687 == null) return;
        // moving the entity to the packet's position is left to the host
    }
}
