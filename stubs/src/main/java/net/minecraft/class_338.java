// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChatHud
public class class_338 {
    public class_338() {}
    public void method_1805(class_332 a0, int a1, int a2, int a3) { // ChatHud.render
        if (a0 == null) return;
        int bottom = a0.method_51443() - 40;
        if (bottom <= 0) return;
        // no chat lines are drawn by the stand-in
    }
    public void method_1812(class_2561 a0) { // ChatHud.addMessage
    class_310 c = class_310.method_1551();
    net.minecraft.server.MinecraftServer.standinTell(c != null && c.field_1724 != null ? c.field_1724.method_5477().getString() : "client", a0);
}
    public boolean method_27146(double a0, double a1) { // ChatHud.mouseClicked
        double x = a0 - 2.0;
        double y = -a1 - 40.0;
        // the stand-in keeps no clickable chat lines
        return false;
    }
    public double method_44724(double a0) { // ChatHud.toChatLineY
        double fromBottom = -a0 - 40.0;
        return fromBottom / 9.0;
    }
}
