// Stand-in of Fabric API's LootTableSource: where a loot table came from.
package net.fabricmc.fabric.api.loot.v2;

public enum LootTableSource {
    VANILLA(true),
    MOD(true),
    DATA_PACK(false),
    REPLACED(false);

    private final boolean builtin;

    LootTableSource(boolean builtin) {
        this.builtin = builtin;
    }

    /** True for tables of the game or a mod (not a user data pack, not replaced). */
    public boolean isBuiltin() {
        return builtin;
    }
}
