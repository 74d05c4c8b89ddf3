// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Texts
public class class_2564 {
    public class_2564() {}
    public static class_5250 method_10885(class_2561 a0) { return class_2561.method_43469("chat.square_brackets", a0); } // Texts.bracketed
}
