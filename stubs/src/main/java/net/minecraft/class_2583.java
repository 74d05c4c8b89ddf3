// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Style
public class class_2583 {
    public static class_2960 field_24359;
    public static class_2583 field_24360;
    public class_2583() {}
    public class_2583 method_10949(class_2568 a0) { return null; } // Style.withHoverEvent
    public String method_10955() { return null; } // Style.getInsertion
    public class_2583 method_10958(class_2558 a0) { return null; } // Style.withClickEvent
    public class_2583 method_10975(String a0) { return null; } // Style.withInsertion
    public class_2583 method_10977(class_124 a0) { return null; } // Style.withColor
    public class_2583 method_10978(Boolean a0) { return null; } // Style.withItalic
    public class_2583 method_10982(Boolean a0) { return null; } // Style.withBold
    public class_2583 method_27703(class_5251 a0) { return null; } // Style.withColor
    public class_2583 method_27704(class_2960 a0) { return null; } // Style.withFont
    public class_2960 method_27708() { return null; } // Style.getFont
    public class_2583 method_36139(int a0) { return null; } // Style.withColor
}
