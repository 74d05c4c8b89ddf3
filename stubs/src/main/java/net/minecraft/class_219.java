// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; {"condition": "minecraft:random_chance", "chance": c}.
package net.minecraft;

// RandomChanceLootCondition
public class class_219 {
    public class_219() {}
    public static class_5341.class_210 method_932(float a0) { // RandomChanceLootCondition.builder
        class_5341.class_210 b = new class_5341.class_210();
        b.standinJson.addProperty("condition", "minecraft:random_chance");
        b.standinJson.addProperty("chance", a0);
        return b;
    }
}
