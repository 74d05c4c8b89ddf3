// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; a player's advancement progress (the criteria obtained per advancement), granting and revoking criteria, the chat announcement when one is completed.
package net.minecraft;

// PlayerAdvancementTracker
public class class_2985 {
    public class_3222 field_13391;
    public class_2985() {}
    /** Stand-in: the tracker of this player (PlayerManager.getAdvancementTracker makes one per player). */
    public class_2985(class_3222 owner) { this.field_13391 = owner; }
    /** PlayerAdvancementTracker.grantCriterion: obtains the criterion (false if it was already, or is none of the advancement's);
     *  completing the advancement announces it in chat when its display says so. */
    public boolean method_12878(class_161 a0, String a1) { // PlayerAdvancementTracker.grantCriterion
        if (a0 == null || !a0.standinCriteria().contains(a1)) return false;
        java.util.Set<String> done = standinProgress.computeIfAbsent(a0, a -> new java.util.LinkedHashSet<>());
        boolean wasDone = standinDone(a0);
        if (!done.add(a1)) return false;
        if (!wasDone && standinDone(a0) && a0.standinAnnounce() && field_13391 != null && field_13391.field_13995 != null)
            field_13391.field_13995.method_3760().method_43514(class_2561.method_43469("chat.type.advancement." + a0.standinFrame(), field_13391.method_5476(), a0.standinText()), false);
        return true;
    }
    /** PlayerAdvancementTracker.revokeCriterion. */
    public boolean standinRevokeCriterion(class_161 advancement, String criterion) {
        java.util.Set<String> done = standinProgress.get(advancement);
        return done != null && done.remove(criterion);
    }
    /** AdvancementProgress.isDone: every criterion obtained. */
    public boolean standinDone(class_161 advancement) {
        java.util.Set<String> done = standinProgress.get(advancement);
        return done != null && done.containsAll(advancement.standinCriteria());
    }
    /** AdvancementProgress.isCriterionObtained. */
    public boolean standinObtained(class_161 advancement, String criterion) {
        java.util.Set<String> done = standinProgress.get(advancement);
        return done != null && done.contains(criterion);
    }
    private final java.util.Map<class_161, java.util.Set<String>> standinProgress = new java.util.HashMap<>();
    private static final java.util.Map<net.minecraft.server.MinecraftServer, java.util.Map<java.util.UUID, class_2985>> STANDIN_TRACKERS = new java.util.WeakHashMap<>();
    /** PlayerManager.getAdvancementTracker: one per player of a server, kept over respawns (its owner set to the current player object). */
    public static synchronized class_2985 standinOf(class_3222 player) {
        class_2985 t = STANDIN_TRACKERS.computeIfAbsent(player.field_13995, s -> new java.util.HashMap<>())
                .computeIfAbsent(player.method_5667(), u -> new class_2985(player));
        t.field_13391 = player;
        return t;
    }
}
