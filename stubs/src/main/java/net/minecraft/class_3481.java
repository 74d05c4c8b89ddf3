// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// BlockTags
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
}
