// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_2514 implements class_2520 {
    public class_2514() {}
    public long method_10699() { return (long) 0; } // AbstractNbtNumber.longValue
}
