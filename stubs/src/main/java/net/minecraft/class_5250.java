// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MutableText
public class class_5250 implements class_2561 {
    public class_5250() {}
    public class_5250 method_10852(class_2561 a0) { return null; } // MutableText.append
    public class_5250 method_27692(class_124 a0) { return null; } // MutableText.formatted
    public class_5250 method_27693(String a0) { return null; } // MutableText.append
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> f) { return this; }
    public class_5250 method_27695(class_124[] a0) { return null; } // MutableText.formatted
    public class_5250 method_27696(class_2583 a0) { return null; } // MutableText.fillStyle
}
