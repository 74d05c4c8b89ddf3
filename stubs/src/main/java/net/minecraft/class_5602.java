// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// EntityModelLayers
public class class_5602 {
    public static class_5601 field_27577;
    public static class_5601 field_27579;
    public static class_5601 field_27580;
    public static class_5601 field_27581;
    public static class_5601 field_27594;
    public class_5602() {}
}
