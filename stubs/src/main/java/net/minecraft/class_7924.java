// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RegistryKeys
public interface class_7924 {
    class_5321<class_2378<class_1937>> field_41223 = null;
    class_5321<class_2378<class_1959>> field_41236 = null;
    class_5321<class_2378<class_6796>> field_41245 = null;
    class_5321<class_2378<class_3195>> field_41246 = null;
    class_5321<class_2378<class_7059>> field_41248 = null;
    class_5321<class_2378<class_1299<?>>> field_41266 = null;
    class_5321<class_2378<class_8110>> field_42534 = null;
}
