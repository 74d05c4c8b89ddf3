// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_4095<E extends class_1309> {
    public class_4095() {}
    public <U> void method_24525(class_4140<U> m, U v, long ttl) {}
}
