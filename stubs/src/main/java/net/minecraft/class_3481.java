// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockTags (field_29822: dirt)
public class class_3481 {
    public static class_6862 field_15462;
    public static class_6862 field_15467;
    public static class_6862 field_15470;
    public static class_6862 field_15475;
    public static class_6862 field_15480;
    public static class_6862 field_15490;
    public static class_6862 field_15503;
    public static class_6862 field_20339;
    public static class_6862 field_21952;
    public static class_6862 field_29822;
    public static class_6862 field_33716;
    public static class_6862 field_44471;
    public class_3481() {}
    
    static {
        // Only logs, leaves and dirt get the game's real tag names here. The other tags get
        // made-up paths built from their field numbers, so matching by path works only for those
        // three.
        field_15462 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("tag_15462"));
        field_15467 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("tag_15467"));
        field_15470 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("tag_15470"));
        field_15475 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("logs"));
        field_15480 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("tag_15480"));
        field_15490 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("tag_15490"));
        field_15503 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("leaves"));
        field_20339 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("tag_20339"));
        field_21952 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("tag_21952"));
        field_29822 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("dirt"));
        field_33716 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("tag_33716"));
        field_44471 = class_6862.method_40092(class_5321.method_29180(new class_2960("block")), new class_2960("tag_44471"));
    }
}
