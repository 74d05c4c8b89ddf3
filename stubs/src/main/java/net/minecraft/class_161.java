// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; an advancement: id, its criteria (all needed), its title and whether it is announced in chat. The host knows a few vanilla advancements (no triggers fire them; /advancement grants them).
package net.minecraft;

// Advancement
public class class_161 {
    public class_161() { this(new class_2960("minecraft", "unnamed"), "task", false); }
    /** Stand-in: an advancement with these criteria; frame "task", "goal" or "challenge". */
    public class_161(class_2960 id, String frame, boolean announce, String... criteria) {
        this.standinId = id; this.standinFrame = frame; this.standinAnnounce = announce; this.standinCriteria = java.util.List.of(criteria);
    }
    private final class_2960 standinId;
    private final String standinFrame;
    private final boolean standinAnnounce;
    private final java.util.List<String> standinCriteria;
    public class_2960 standinId() { return standinId; } // Advancement.getId
    public java.util.List<String> standinCriteria() { return standinCriteria; } // Advancement.getCriteria
    public String standinFrame() { return standinFrame; }
    public boolean standinAnnounce() { return standinAnnounce; } // AdvancementDisplay.shouldAnnounceToChat
    /** Advancement.toHoverableText: the title in brackets. */
    public class_2561 standinText() {
        return class_2561.method_43470("[").method_10852(class_2561.method_43471("advancements." + standinId.method_12832().replace('/', '.') + ".title")).method_27693("]");
    }
    private static final java.util.Map<class_2960, class_161> STANDIN_LOADED = new java.util.LinkedHashMap<>();
    static {
        for (class_161 a : new class_161[] {
                new class_161(new class_2960("minecraft", "story/root"), "task", false, "crafting_table"),
                new class_161(new class_2960("minecraft", "story/mine_stone"), "task", true, "get_stone"),
                new class_161(new class_2960("minecraft", "story/smelt_iron"), "task", true, "iron")})
            STANDIN_LOADED.put(a.standinId, a);
    }
    /** ServerAdvancementLoader.get: a loaded advancement by id (null: none). */
    public static class_161 standinGet(class_2960 id) { return STANDIN_LOADED.get(id); }
    public static java.util.Collection<class_161> standinAll() { return STANDIN_LOADED.values(); }
}
