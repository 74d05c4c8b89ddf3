// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DamageTypeTags
public interface class_8103 {
    class_6862 field_42242 = class_6862.method_40092(class_7924.field_42534, new class_2960("bypasses_invulnerability")); // DamageTypeTags bypasses_invulnerability
    class_6862 field_42246 = class_6862.method_40092(class_7924.field_42534, new class_2960("is_fire")); // DamageTypeTags is_fire
    class_6862 field_42247 = class_6862.method_40092(class_7924.field_42534, new class_2960("is_projectile")); // DamageTypeTags is_projectile
    class_6862 field_42249 = class_6862.method_40092(class_7924.field_42534, new class_2960("is_explosion")); // DamageTypeTags is_explosion
    class_6862 field_42250 = class_6862.method_40092(class_7924.field_42534, new class_2960("is_fall")); // DamageTypeTags is_fall
    class_6862 field_42252 = class_6862.method_40092(class_7924.field_42534, new class_2960("is_freezing")); // DamageTypeTags is_freezing
    class_6862 field_42253 = class_6862.method_40092(class_7924.field_42534, new class_2960("is_lightning")); // DamageTypeTags is_lightning
}
