// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// VertexConsumerProvider
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
    // VertexConsumerProvider.Immediate
    public static class class_4598 implements class_4597 {
        public class_4598() {}
        public void method_22993() {  } // VertexConsumerProvider.Immediate.draw
        public void method_22994(class_1921 a0) {  } // VertexConsumerProvider.Immediate.draw
        public class_4588 getBuffer(class_1921 layer) { return new class_4588() {}; } // a consumer that draws nothing
    }
}
