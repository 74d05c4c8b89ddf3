// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RegistryKeys
public interface class_7924 {
    class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(new class_2960("dimension")); // RegistryKeys dimension
    class_5321<class_2378<class_1959>> field_41236 = class_5321.method_29180(new class_2960("worldgen/biome")); // RegistryKeys worldgen/biome
    class_5321<class_2378<class_6796>> field_41245 = class_5321.method_29180(new class_2960("worldgen/placed_feature")); // RegistryKeys worldgen/placed_feature
    class_5321<class_2378<class_3195>> field_41246 = class_5321.method_29180(new class_2960("worldgen/structure")); // RegistryKeys worldgen/structure
    class_5321<class_2378<class_7059>> field_41248 = class_5321.method_29180(new class_2960("worldgen/structure_set")); // RegistryKeys worldgen/structure_set
    class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.method_29180(new class_2960("entity_type")); // RegistryKeys entity_type
    class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(new class_2960("item")); // RegistryKeys item
    class_5321<class_2378<class_8110>> field_42534 = class_5321.method_29180(new class_2960("damage_type")); // RegistryKeys damage_type
}
