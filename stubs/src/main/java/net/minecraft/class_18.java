// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// PersistentState
public class class_18 {
    public class_18() {}
    public class_2487 method_75(class_2487 a0) { return null; } // PersistentState.writeNbt
    public void method_80() { standinDirty = true; } // PersistentState.markDirty
    private boolean standinDirty;
    /** Stand-in of PersistentState.save(File): when marked dirty, writes {data: writeNbt, DataVersion} compressed. */
    public void standinSave(java.io.File a0) {
        if (!standinDirty) return;
        class_2487 root = new class_2487();
        root.method_10566("data", method_75(new class_2487()));
        root.method_10569("DataVersion", 3465);
        try {
            a0.getParentFile().mkdirs();
            class_2507.method_30614(root, a0);
        } catch (java.io.IOException | RuntimeException e) {
            net.minecraft.server.MinecraftServer.standinError("Could not save data " + this, e);
        }
        standinDirty = false;
    }
}
