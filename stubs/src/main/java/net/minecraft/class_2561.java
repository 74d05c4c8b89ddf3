// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Text
public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    default class_7417 method_10851() { return null; } // Text.getContent
    default java.util.List<class_2561> method_10855() { return new java.util.ArrayList<>(); }
    default class_2583 method_10866() { return null; } // Text.getStyle
    default class_5250 method_27661() { return null; } // Text.copy
    default class_5481 method_30937() { return null; } // Text.asOrderedText
    static class_5250 method_43469(String k, Object... a) { return new class_5250(); }
    static class_5250 method_43470(String a0) { return null; } // Text.literal
    static class_5250 method_43471(String a0) { return null; } // Text.translatable
    static class_5250 method_43472(String a0) { return null; } // Text.keybind
    static class_5250 method_43473() { return null; } // Text.empty
    static class_5250 method_48321(String a0, String a1) { return null; } // Text.translatableWithFallback
    default String getString() { return ""; }
    // Text.Serializer
    public static class class_2562 {
        public class_2562() {}
        public static String method_10867(class_2561 a0) { return null; } // Text.Serializer.toJson
        public static class_5250 method_10877(String a0) { return null; } // Text.Serializer.fromJson
    }
}
