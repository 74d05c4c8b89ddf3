// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChatHud
public class class_338 {
    public class_338() {}
    public void method_1805(class_332 a0, int a1, int a2, int a3) {  } // ChatHud.render
    public void method_1812(class_2561 a0) { // ChatHud.addMessage
    class_310 c = class_310.method_1551();
    net.minecraft.server.MinecraftServer.standinTell(c != null && c.field_1724 != null ? c.field_1724.method_5477().getString() : "client", a0);
}
    public boolean method_27146(double a0, double a1) { return false; } // ChatHud.mouseClicked
    public double method_44724(double a0) { return (double) 0; } // ChatHud.toChatLineY
}
