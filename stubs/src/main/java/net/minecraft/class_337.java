// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BossBarHud
public class class_337 {
    public class_337() {}
    public void method_1796(class_332 a0) { // BossBarHud.render
        if (a0 == null || this.standinBars.isEmpty()) return;
        class_310 client = class_310.method_1551();
        int width = a0.method_51421();
        int y = 12;
        for (class_1259 bar : this.standinBars.values()) {
            int x = width / 2 - 91;
            this.method_1799(a0, x, y, bar);
            class_2561 name = bar.method_5414();
            a0.method_27535(client == null ? null : client.field_1772, name, width / 2, y - 9, 16777215);
            y += 19;
        }
    }
    /**
     * An empty body here; the game draws the bar's background and progress.
     */
    public void method_1799(class_332 a0, int a1, int a2, class_1259 a3) {  } // BossBarHud.renderBossBar
    
    private final java.util.Map<java.util.UUID, class_1259> standinBars = new java.util.LinkedHashMap<>();
}
