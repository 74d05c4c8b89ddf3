// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// CandleBlock
public class class_5544 extends class_5540 {
    public static class_2758 field_27174;
    public static class_2746 field_27175;
    public class_5544() {}
    
    static {
        field_27174 = class_2758.method_11867("candles", 1, 4);
        field_27175 = class_2741.field_12548;
    }
}
