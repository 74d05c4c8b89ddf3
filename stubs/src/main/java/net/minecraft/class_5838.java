// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the game's mappings, plain bodies.
package net.minecraft;

// SleepManager
/** Stand-in: how many players of a world there are and how many sleep, as the game counts them for the sleep skip. */
public class class_5838 {
    private int field_28866; // total
    private int field_28867; // sleeping
    public class_5838() {}
    /** SleepManager.update: counts the players (spectators left out) and the sleepers; whether either count changed. */
    public boolean method_33814(java.util.List<class_3222> players) {
        int total = field_28866, sleeping = field_28867;
        field_28866 = 0;
        field_28867 = 0;
        for (class_3222 player : players) {
            if (!player.method_7325()) {
                ++field_28866;
                if (player.method_6113()) ++field_28867;
            }
        }
        return (sleeping > 0 || field_28867 > 0) && (total != field_28866 || sleeping != field_28867);
    }
    /** SleepManager.isLongEnough (canResetTime): enough players have slept long enough. */
    public boolean method_33813(int percentage, java.util.List<class_3222> players) {
        int needed = method_33816(percentage);
        int slept = 0;
        for (class_3222 p : players) if (p.method_7276()) slept++;
        return slept >= needed;
    }
    /** SleepManager.canSkipNight. */
    public boolean method_33812(int percentage) { return field_28867 >= method_33816(percentage); }
    /** SleepManager.clearSleeping. */
    public void method_33811() { field_28867 = 0; }
    /** SleepManager.getNightSkippingRequirement. */
    public int method_33816(int percentage) { return Math.max(1, (int) Math.ceil(field_28866 * percentage / 100.0f)); }
}
