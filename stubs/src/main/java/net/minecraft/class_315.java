// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_315 {
    public class_304 field_1822;
    public class_304 field_1831;
    public class_304 field_1832;
    public boolean field_1842;
    public class_304[] field_1852;
    public class_304 field_1867;
    public class_304 field_1869;
    public class_304 field_1871;
    public class_304 field_1886;
    public class_304 field_1904;
    public class_315() {}
    public class_5498 method_31044() { return null; } // GameOptions.getPerspective
    public class_7172<Integer> method_41808() { return null; } // GameOptions.getFov
    public class_7172<Boolean> method_42448() { return null; } // GameOptions.getBobView
    public class_7172<Boolean> method_47395() { return null; } // GameOptions.getOperatorItemsTab
}
