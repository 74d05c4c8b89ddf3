// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Registries
public class class_7923 {
    public static class_2378<class_6798<?>> field_41148;
    public static class_2378<class_3414> field_41172;
    public static class_2378<class_1291> field_41174;
    public static class_7922<class_2248> field_41175;
    public static class_7922<class_1299<?>> field_41177;
    public static class_7922<class_1792> field_41178;
    public static class_2378<class_2396<?>> field_41180;
    public static class_2378<class_2591<?>> field_41181;
    public static class_2378<class_1865<?>> field_41189;
    public class_7923() {}
    
    public static class_2378<class_3917<?>> field_41187; // Registries.SCREEN_HANDLER

    public static class_2378<class_6875<?>> field_41145; /* Registries.STRUCTURE_PLACEMENT */
    public static class_2378<class_3773> field_41146; /* Registries.STRUCTURE_PIECE */
    public static class_2378<class_7151<?>> field_41147; /* Registries.STRUCTURE_TYPE */
}
