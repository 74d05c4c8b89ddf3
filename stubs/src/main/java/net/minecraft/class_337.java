// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BossBarHud
public class class_337 {
    public class_337() {}
    public void method_1796(class_332 a0) {  } // BossBarHud.render
    public void method_1799(class_332 a0, int a1, int a2, class_1259 a3) {  } // BossBarHud.renderBossBar
}
