// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ServerPlayNetworkHandler
public class class_3244 implements class_5629, class_2792 {
    public class_3222 field_14140;
    public double field_37280;
    public class_3244() {}
    public void method_14360(double x, double y, double z, float yaw, float pitch, java.util.Set<class_2709> f) {}
    public void method_14363(double a0, double a1, double a2, float a3, float a4) {  } // ServerPlayNetworkHandler.requestTeleport
    public void method_14369(class_2596 a0, class_7648 a1) {  } // ServerPlayNetworkHandler.sendPacket
    public void method_14372() {  } // ServerPlayNetworkHandler.syncWithPlayerPosition
}
