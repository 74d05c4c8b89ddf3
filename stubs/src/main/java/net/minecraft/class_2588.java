// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// TranslatableTextContent
public class class_2588 implements class_7417 {
    public class_2588() {}
    public String method_11022() { return null; } // TranslatableTextContent.getKey
    public Object[] method_11023() { return null; } // TranslatableTextContent.getArgs
}
