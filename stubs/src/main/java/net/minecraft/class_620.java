// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VillagerResemblingModel
public class class_620<T extends class_1297> extends class_5597<T> implements class_3882 {
    public class_620() {}
    public void method_2819(T a0, float a1, float a2, float a3, float a4, float a5) { // VillagerResemblingModel.setAngles
        super.method_2819(a0, a1, a2, a3, a4, a5);
    }
}
