// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

public class class_26 {
    public class_26() {}
    private final java.util.Map<String, class_18> states = new java.util.HashMap<>();
    /** Stand-in: the world's data folder (the host sets it); saved data is read from and written to ID.dat there. */
    private java.util.function.Supplier<java.io.File> standinDir;
    public void standinSetDir(java.util.function.Supplier<java.io.File> dir) { this.standinDir = dir; }
    public <T extends class_18> T method_17924(java.util.function.Function<class_2487, T> read, java.util.function.Supplier<T> make, String id) { // PersistentStateManager.getOrCreate
        T t = method_20786(read, id);
        if (t == null) { t = make.get(); states.put(id, t); }
        return t;
    }
    public <T extends class_18> T method_20786(java.util.function.Function<class_2487, T> read, String id) { // PersistentStateManager.get
        @SuppressWarnings("unchecked") T t = (T) states.get(id);
        if (t == null && !states.containsKey(id)) {
            java.io.File f = standinDir == null ? null : new java.io.File(standinDir.get(), id + ".dat");
            if (f != null && f.isFile()) {
                try {
                    t = read.apply(class_2507.method_30613(f).method_10562("data"));
                } catch (java.io.IOException | RuntimeException e) {
                    net.minecraft.server.MinecraftServer.standinError("Error loading saved data: " + id, e);
                }
                if (t != null) states.put(id, t);
            }
        }
        return t;
    }
    /** Stand-in of PersistentStateManager.save: every dirty state to ID.dat in the data folder. */
    public void standinSave() {
        if (standinDir == null) return;
        for (java.util.Map.Entry<String, class_18> e : states.entrySet()) {
            if (e.getValue() != null) e.getValue().standinSave(new java.io.File(standinDir.get(), e.getKey() + ".dat"));
        }
    }
}
