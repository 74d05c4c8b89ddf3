// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PathAwareEntity
public class class_1314 extends class_1308 {
    public class_1314() {}
    public class_1314(Object a0, Object a1) { super(a0, a1); } // (EntityType, World)
}
