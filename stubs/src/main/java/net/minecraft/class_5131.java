// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// AttributeContainer
public class class_5131 {
    public class_5131() {}
}
