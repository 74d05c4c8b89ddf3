// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// MobNavigation
public class class_1409 extends class_1408 {
    public class_1409() {}
    public class_1409(Object a0, Object a1) { super((class_1308) a0, (class_1937) a1); } // MobNavigation(MobEntity, World)
}
