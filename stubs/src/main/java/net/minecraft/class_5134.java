// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityAttributes
public class class_5134 {
    public static class_1320 field_23716;
    public static class_1320 field_23717;
    public static class_1320 field_23718;
    public static class_1320 field_23719;
    public static class_1320 field_23721;
    public static class_1320 field_23722;
    public static class_1320 field_23723;
    public static class_1320 field_23724;
    public class_5134() {}
    
    /** Stand-in: EntityAttributes.GENERIC_ARMOR_TOUGHNESS (the mod does not name it; living entities have it). */
    public static class_1320 standinArmorToughness;
    private static class_1320 standinRegister(String id, class_1320 attribute) { return class_2378.method_10230(class_7923.field_41190, new class_2960(id), attribute); }
    static {
        field_23716 = standinRegister("generic.max_health", new class_1329("attribute.name.generic.max_health", 20.0, 1.0, 1024.0).method_26829(true));
        field_23717 = standinRegister("generic.follow_range", new class_1329("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0).method_26829(true));
        field_23718 = standinRegister("generic.knockback_resistance", new class_1329("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0).method_26829(true));
        field_23719 = standinRegister("generic.movement_speed", new class_1329("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0).method_26829(true));
        standinRegister("generic.flying_speed", new class_1329("attribute.name.generic.flying_speed", 0.4, 0.0, 1024.0).method_26829(true));
        field_23721 = standinRegister("generic.attack_damage", new class_1329("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0).method_26829(true));
        field_23722 = standinRegister("generic.attack_knockback", new class_1329("attribute.name.generic.attack_knockback", 0.0, 0.0, 5.0).method_26829(true));
        field_23723 = standinRegister("generic.attack_speed", new class_1329("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0).method_26829(true));
        field_23724 = standinRegister("generic.armor", new class_1329("attribute.name.generic.armor", 0.0, 0.0, 30.0).method_26829(true));
        standinArmorToughness = standinRegister("generic.armor_toughness", new class_1329("attribute.name.generic.armor_toughness", 0.0, 0.0, 20.0).method_26829(true));
        standinRegister("generic.luck", new class_1329("attribute.name.generic.luck", 0.0, -1024.0, 1024.0).method_26829(true));
    }
}
