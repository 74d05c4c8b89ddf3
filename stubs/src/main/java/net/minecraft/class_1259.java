// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BossBar
public class class_1259 {
    public class_1259() {}
    protected class_2561 standinName;
    protected float standinPercent = 1.0f;
    public class_1259 method_5406(boolean a0) { return this; } // BossBar.setDarkenSky
    public void method_5408(float a0) { standinPercent = a0; } // BossBar.setPercent
    public float method_5412() { return standinPercent; } // BossBar.getPercent
    public void method_5413(class_2561 a0) { standinName = a0; } // BossBar.setName
    public class_2561 method_5414() { return standinName; } // BossBar.getName
    // BossBar.Color
    public enum class_1260 {
        field_5783, field_5784;
    }
    // BossBar.Style
    public enum class_1261 {
        field_5791;
    }
}
