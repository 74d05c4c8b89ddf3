// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_1283 {
    public class_1283() {}
    public void method_5539() {  } // DamageTracker.update
    public class_2561 method_5548() { return null; } // DamageTracker.getDeathMessage
}
