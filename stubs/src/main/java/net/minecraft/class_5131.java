// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table; the attributes of one entity, made from its type's defaults.
package net.minecraft;

// AttributeContainer
public class class_5131 {
    public class_5131() { this(null); }
    public class_5131(class_5132 defaults) { this.standinDefaults = defaults; }
    private final class_5132 standinDefaults;
    private final java.util.Map<class_1320, class_1324> standinInstances = new java.util.LinkedHashMap<>();
    private java.util.function.Consumer<class_1324> standinOnUpdate;
    /** Stand-in: called when an attribute's value may have changed. */
    public void standinSetOnUpdate(java.util.function.Consumer<class_1324> onUpdate) { this.standinOnUpdate = onUpdate; }
    /** AttributeContainer.getCustomInstance: the entity's instance of the attribute, made on first use (the stand-in gives every entity every attribute; base from the type's defaults, else the attribute's default). */
    public class_1324 standinInstance(class_1320 attribute) {
        if (attribute == null) return null;
        class_1324 i = standinInstances.get(attribute);
        if (i != null) return i;
        i = new class_1324(attribute, u -> { if (standinOnUpdate != null) standinOnUpdate.accept(u); });
        if (standinDefaults != null && standinDefaults.method_27310(attribute)) i.standinInitBase(standinDefaults.method_26864(attribute));
        standinInstances.put(attribute, i);
        return i;
    }
    /** Stand-in: the values of other (base and modifiers), as the attribute packets bring them to a client. */
    public void standinCopyFrom(class_5131 other) {
        for (class_1324 from : other.standinInstances.values()) {
            class_1324 to = standinInstance(from.method_6198());
            to.standinInitBase(from.method_6201());
            for (class_1322 m : to.method_6195()) if (!from.method_6196(m)) to.method_6200(m.method_6189());
            for (class_1322 m : from.method_6195()) if (to.method_6199(m.method_6189()) == null) to.method_26835(m);
        }
    }
    /** AttributeContainer.getValue / getBaseValue / hasAttribute. */
    public double method_26852(class_1320 a) { return standinInstance(a).method_6194(); }
    public double method_26864(class_1320 a) { return standinInstance(a).method_6201(); }
    /** AttributeContainer.toNbt: every instance made so far. */
    public class_2499 method_26854() {
        class_2499 list = new class_2499();
        for (class_1324 i : standinInstances.values()) list.add(i.method_26841());
        return list;
    }
    /** AttributeContainer.readNbt: the saved instances of attributes known to the registry. */
    public void method_26850(class_2499 list) {
        for (int n = 0; n < list.size(); n++) {
            class_2487 t = list.method_10602(n);
            class_2960 id = class_2960.method_12829(t.method_10558("Name"));
            class_1320 a = id == null ? null : class_7923.field_41190.method_10223(id);
            if (a != null) standinInstance(a).method_26833(t);
        }
    }
}
