// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DamageTypeTags
public interface class_8103 {
    class_6862 field_42242 = null;
    class_6862 field_42246 = null;
    class_6862 field_42247 = null;
    class_6862 field_42249 = null;
    class_6862 field_42250 = null;
    class_6862 field_42252 = null;
    class_6862 field_42253 = null;
}
