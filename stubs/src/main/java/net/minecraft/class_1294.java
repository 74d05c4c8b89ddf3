// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// StatusEffects
public class class_1294 {
    public static class_1291 field_38092;
    public static class_1291 field_5898;
    public static class_1291 field_5899;
    public static class_1291 field_5901;
    public static class_1291 field_5902;
    public static class_1291 field_5903;
    public static class_1291 field_5905;
    public static class_1291 field_5907;
    public static class_1291 field_5909;
    public static class_1291 field_5910;
    public static class_1291 field_5911;
    public static class_1291 field_5912;
    public static class_1291 field_5913;
    public static class_1291 field_5916;
    public static class_1291 field_5917;
    public static class_1291 field_5919;
    public static class_1291 field_5920;
    public static class_1291 field_5924;
    public static class_1291 field_5925;
    public class_1294() {}
    
    /**
     * Effects are registered here as bare instances with only a category and a color, unlike
     * Minecraft, where several are subclasses (instant_health and instant_damage are instant
     * effects) and ones such as speed and strength carry attribute modifiers.
     */
    private static class_1291 standinRegister(String id, class_1291 effect) { return class_2378.method_10230(class_7923.field_41174, new class_2960(id), effect); }
    static {
        field_38092 = standinRegister("darkness", new class_1291(class_4081.field_18272, 0x292721));
        field_5898 = standinRegister("absorption", new class_1291(class_4081.field_18271, 0x2552A5));
        field_5899 = standinRegister("poison", new class_1291(class_4081.field_18272, 0x4E9331));
        field_5901 = standinRegister("mining_fatigue", new class_1291(class_4081.field_18272, 0x4A4217));
        field_5902 = standinRegister("levitation", new class_1291(class_4081.field_18272, 0xCEFFFF));
        field_5903 = standinRegister("hunger", new class_1291(class_4081.field_18272, 0x587653));
        field_5905 = standinRegister("invisibility", new class_1291(class_4081.field_18271, 0x7F8392));
        field_5907 = standinRegister("resistance", new class_1291(class_4081.field_18271, 0x99453A));
        field_5909 = standinRegister("slowness", new class_1291(class_4081.field_18272, 0x5A6C81));
        field_5910 = standinRegister("strength", new class_1291(class_4081.field_18271, 0x932423));
        field_5911 = standinRegister("weakness", new class_1291(class_4081.field_18272, 0x484D48));
        field_5912 = standinRegister("glowing", new class_1291(class_4081.field_18272, 0x94A061));
        field_5913 = standinRegister("jump_boost", new class_1291(class_4081.field_18271, 0x22FF4C));
        field_5916 = standinRegister("nausea", new class_1291(class_4081.field_18272, 0x551D4A));
        field_5917 = standinRegister("haste", new class_1291(class_4081.field_18271, 0xD9C043));
        field_5919 = standinRegister("blindness", new class_1291(class_4081.field_18272, 0x1F1F23));
        field_5920 = standinRegister("wither", new class_1291(class_4081.field_18272, 0x352A27));
        field_5924 = standinRegister("regeneration", new class_1291(class_4081.field_18271, 0xCD5CAB));
        field_5925 = standinRegister("night_vision", new class_1291(class_4081.field_18271, 0x1F1FA1));
        // The effects from here on are registered but not kept in fields, unlike Minecraft, where
        // each has its own field in this class.
        standinRegister("bad_omen", new class_1291(class_4081.field_18272, 0x0B6138));
        standinRegister("hero_of_the_village", new class_1291(class_4081.field_18271, 0x44FF44));
        standinRegister("conduit_power", new class_1291(class_4081.field_18271, 0x1DC2D1));
        standinRegister("speed", new class_1291(class_4081.field_18271, 0x7CAFC6));
        standinRegister("slow_falling", new class_1291(class_4081.field_18271, 0xFFEFD1));
        standinRegister("unluck", new class_1291(class_4081.field_18272, 0xC0A44D));
        standinRegister("health_boost", new class_1291(class_4081.field_18271, 0xF87D23));
        standinRegister("instant_health", new class_1291(class_4081.field_18271, 0xF82423));
        standinRegister("fire_resistance", new class_1291(class_4081.field_18271, 0xE49A3A));
        standinRegister("instant_damage", new class_1291(class_4081.field_18272, 0x430A09));
        standinRegister("saturation", new class_1291(class_4081.field_18271, 0xF82423));
        standinRegister("water_breathing", new class_1291(class_4081.field_18271, 0x2E5299));
        standinRegister("luck", new class_1291(class_4081.field_18271, 0x339900));
        standinRegister("dolphins_grace", new class_1291(class_4081.field_18271, 0x88A3BE));
    }
}
