// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DamageTypes
public interface class_8111 {
    /**
     * Only seven damage type keys are declared here; the game's interface declares many more.
     */
    class_5321<class_8110> field_42319 = class_5321.method_29179(class_7924.field_42534, new class_2960("mob_attack_no_aggro")); // DamageTypes.MOB_ATTACK_NO_AGGRO
    class_5321<class_8110> field_42320 = class_5321.method_29179(class_7924.field_42534, new class_2960("player_attack")); // DamageTypes.PLAYER_ATTACK
    class_5321<class_8110> field_42329 = class_5321.method_29179(class_7924.field_42534, new class_2960("indirect_magic")); // DamageTypes.INDIRECT_MAGIC
    class_5321<class_8110> field_42337 = class_5321.method_29179(class_7924.field_42534, new class_2960("on_fire")); // DamageTypes.ON_FIRE
    class_5321<class_8110> field_42345 = class_5321.method_29179(class_7924.field_42534, new class_2960("fall")); // DamageTypes.FALL
    class_5321<class_8110> field_42349 = class_5321.method_29179(class_7924.field_42534, new class_2960("magic")); // DamageTypes.MAGIC
    class_5321<class_8110> field_42360 = class_5321.method_29179(class_7924.field_42534, new class_2960("mob_attack")); // DamageTypes.MOB_ATTACK
}
