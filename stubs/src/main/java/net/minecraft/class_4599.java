// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_4599 {
    public class_4599() {}
    private final class_4597.class_4598 standinEntity = new class_4597.class_4598(); public class_4597.class_4598 method_23000() { return standinEntity; } // BufferBuilderStorage.getEntityVertexConsumers
}
