// Trinkets replacement: a kind of accessory slot (e.g. hand/ring): its group, name, order, how many there are and which items fit.
package dev.emi.trinkets.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class SlotType {
    private final String group;
    private final String name;
    private final int order;
    private final int amount;
    private volatile Predicate<class_1799> accepts;
    private Set<String> taggedIds;
    private boolean tagRead;

    public SlotType(String group, String name, int order, int amount) {
        this.group = group;
        this.name = name;
        this.order = order;
        this.amount = amount;
    }

    public String getGroup() { return group; }

    public String getName() { return name; }

    public int getOrder() { return order; }

    public int getAmount() { return amount; }

    /** "group/name". */
    public String getId() { return group + "/" + name; }

    /** Replaces the item check (what the slot's item tag decides in the real library). */
    public void setAccepts(Predicate<class_1799> accepts) { this.accepts = accepts; }

    /**
     * Whether the item fits this slot: the set check if one was given; otherwise the item tag
     * data/trinkets/tags/items/GROUP/NAME.json when it is on the class path; otherwise by the item's id
     * (ring slots take ids ending in "ring", necklace slots ids naming a locket, necklace, amulet or pendant).
     */
    public boolean accepts(class_1799 stack) {
        Predicate<class_1799> check = accepts;
        if (check != null) return check.test(stack);
        if (stack == null || stack.method_7960()) return false;
        String id = itemId(stack.method_7909());
        if (id == null) return false;
        Set<String> tagged = tag();
        if (tagged != null) return tagged.contains(id);
        String path = id.substring(id.indexOf(':') + 1);
        return switch (name) {
            case "ring" -> path.endsWith("ring");
            case "necklace" -> path.contains("locket") || path.contains("necklace") || path.contains("amulet") || path.contains("pendant");
            default -> false;
        };
    }

    static String itemId(class_1792 item) {
        if (item == null || class_7923.field_41178 == null) return null;
        class_2960 id = class_7923.field_41178.method_10221(item);
        if (id == null || id.method_12832() == null) return null;
        return (id.method_12836() == null ? "minecraft" : id.method_12836()) + ":" + id.method_12832();
    }

    private synchronized Set<String> tag() {
        if (tagRead) return taggedIds;
        tagRead = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = SlotType.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream("data/trinkets/tags/items/" + group + "/" + name + ".json")) {
            if (in == null) return null;
            JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            Set<String> ids = new HashSet<>();
            if (root.isJsonObject() && root.getAsJsonObject().has("values")) {
                for (JsonElement value : root.getAsJsonObject().getAsJsonArray("values")) {
                    String id = value.isJsonObject() ? ((JsonObject) value).get("id").getAsString() : value.getAsString();
                    ids.add(id.contains(":") ? id : "minecraft:" + id);
                }
            }
            taggedIds = ids;
        } catch (Exception e) {
            taggedIds = null;
        }
        return taggedIds;
    }

    @Override
    public String toString() { return "SlotType[" + getId() + " x" + amount + "]"; }
}
