// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// RenderLayer
public class class_1921 extends class_4668 {
    public class_1921() {}
    /**
     * Every argument is dropped in this stub, while the game's render layer keeps its name, vertex
     * format, draw mode, buffer size and flags.
     */
    public class_1921(String name, class_293 vertexFormat, class_293.class_5596 drawMode, int expectedBufferSize, boolean hasCrumbling, boolean translucent, Runnable startAction, Runnable endAction) {}
    /**
     * These getters give null in this stub, while the game returns a render layer built for the
     * given texture.
     */
    public static class_1921 method_23018(class_2960 a0, float a1, float a2) { return null; } // RenderLayer.getEnergySwirl
    public static class_1921 method_23026(class_2960 a0) { return null; } // RenderLayer.getEyes
    public static class_1921 method_23578(class_2960 a0) { return null; } // RenderLayer.getEntityCutoutNoCull
    public static class_1921 method_23580(class_2960 a0) { return null; } // RenderLayer.getEntityTranslucent
    public static class_1921.class_4687 method_24049(String a0, class_293 a1, class_293.class_5596 a2, int a3, boolean a4, boolean a5, class_1921.class_4688 a6) { return new class_1921.class_4687(); } // RenderLayer.of
    public static class_1921 method_42600(class_2960 a0) { return null; } // RenderLayer.getEntityTranslucentEmissive
    public static class_1921 method_49042() { return null; } // RenderLayer.getDebugQuads
        public static class class_4687 extends class_1921 {
        public class_4687() {}
    }
    // RenderLayer.MultiPhaseParameters
    public static class class_4688 {
        public class_4688() {}
        public static class_1921.class_4688.class_4689 method_23598() { return new class_1921.class_4688.class_4689(); } // RenderLayer.MultiPhaseParameters.builder
                public static class class_4689 {
            public class_4689() {}
            /**
             * The setters ignore their argument and build gives a fresh empty object, while the
             * game records each phase it is given.
             */
            public class_1921.class_4688.class_4689 method_23603(class_4668.class_4671 a0) { return this; } // RenderLayer.MultiPhaseParameters.Builder.cull
            public class_1921.class_4688.class_4689 method_23607(class_4668.class_4675 a0) { return this; } // RenderLayer.MultiPhaseParameters.Builder.layering
            public class_1921.class_4688.class_4689 method_23608(class_4668.class_4676 a0) { return this; } // RenderLayer.MultiPhaseParameters.Builder.lightmap
            public class_1921.class_4688.class_4689 method_23611(class_4668.class_4679 a0) { return this; } // RenderLayer.MultiPhaseParameters.Builder.overlay
            public class_1921.class_4688.class_4689 method_23615(class_4668.class_4685 a0) { return this; } // RenderLayer.MultiPhaseParameters.Builder.transparency
            public class_1921.class_4688.class_4689 method_23616(class_4668.class_4686 a0) { return this; } // RenderLayer.MultiPhaseParameters.Builder.writeMaskState
            public class_1921.class_4688 method_23617(boolean a0) { return new class_1921.class_4688(); } // RenderLayer.MultiPhaseParameters.Builder.build
            public class_1921.class_4688.class_4689 method_34577(class_4668.class_5939 a0) { return this; } // RenderLayer.MultiPhaseParameters.Builder.texture
            public class_1921.class_4688.class_4689 method_34578(class_4668.class_5942 a0) { return this; } // RenderLayer.MultiPhaseParameters.Builder.program
        }
    }
}
