// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DamageTypes
public interface class_8111 {
    class_5321 field_42319 = null;
    class_5321 field_42320 = null;
    class_5321 field_42329 = null;
    class_5321 field_42337 = null;
    class_5321 field_42345 = null;
    class_5321 field_42349 = null;
    class_5321 field_42360 = null;
}
