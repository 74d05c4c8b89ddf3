// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ClientPlayNetworkHandler
public class class_634 {
    public class_634() {}
    public class_640 method_2871(java.util.UUID a0) { return null; } // ClientPlayNetworkHandler.getPlayerListEntry
    public java.util.Collection<class_640> method_2880() { return new java.util.ArrayList<>(); }
    public class_7699 method_45735() { return null; } // ClientPlayNetworkHandler.getEnabledFeatures
    public void method_11086(class_2777 a0) { // ClientPlayNetworkHandler.onEntityPosition
        class_310 client = class_310.method_1551();
        if (a0 == null || client == null || client.field_1687 == null) return;
        // moving the entity to the packet's position is left to the host
    }
}
