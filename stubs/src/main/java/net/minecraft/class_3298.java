// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_3298 {
    public class_3298() {}
    public java.io.InputStream method_14482() { return null; } // Resource.getInputStream
    public java.io.BufferedReader method_43039() { return null; } // Resource.getReader
}
