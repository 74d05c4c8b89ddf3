// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ShaderProgram
public class class_5944 {
    public class_5944() {}
    public class_284 method_34582(String a0) { return null; } // ShaderProgram.getUniform
}
