// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; an item entry of a loot pool ({"type": "minecraft:item", "name": id}).
package net.minecraft;

// ItemEntry
public class class_77 {
    public class_77() {}
    public static class_85.class_86 method_411(class_1935 a0) { // ItemEntry.builder
        class_85.class_86 b = new class_85.class_86();
        b.standinJson.addProperty("type", "minecraft:item");
        b.standinJson.addProperty("name", class_7923.field_41178.method_10221(a0.method_8389()).toString());
        return b;
    }
}
