// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// ChatInputSuggestor
public class class_4717 {
    public class_342 field_21599;
    public java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions> field_21611;
    public class_4717.class_464 field_21612;
    public boolean field_21614;
    public class_4717() {}
    public void method_23920(boolean a0) {  } // ChatInputSuggestor.show
    public void method_23934() { // ChatInputSuggestor.refresh
        if (this.field_21599 == null) return;
        if (!this.field_21614) this.field_21612 = null;
        // command suggestions are not computed by the stand-in
    }
    // ChatInputSuggestor.SuggestionWindow
    public static class class_464 {
        public class_464() {}
    }
}
