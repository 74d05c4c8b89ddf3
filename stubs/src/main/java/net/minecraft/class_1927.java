// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// Explosion
public class class_1927 {
    public class_1937 field_9187;
    public class_1927() {}
    public java.util.List<class_2338> method_8346() { return new java.util.ArrayList<>(); }
    public void method_8350(boolean a0) {  } // Explosion.affectWorld
}
