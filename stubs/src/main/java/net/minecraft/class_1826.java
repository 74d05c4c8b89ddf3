// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// SpawnEggItem
public class class_1826 extends class_1792 {
    public class_1826() {}
    public class_1826(Object a0, Object a1, Object a2, Object a3) { if (a0 instanceof class_1792.class_1793 s0) standinSettings(s0); if (a1 instanceof class_1792.class_1793 s1) standinSettings(s1); if (a2 instanceof class_1792.class_1793 s2) standinSettings(s2); if (a3 instanceof class_1792.class_1793 s3) standinSettings(s3);
        if (a0 instanceof class_1299<?> t) { standinType = t; SPAWN_EGGS.put(t, this); } }
    /** SpawnEggItem.SPAWN_EGGS: the egg of each entity type (the class's only static map). */
    private static final java.util.Map<class_1299<?>, class_1826> SPAWN_EGGS = new java.util.IdentityHashMap<>();
    private class_1299<?> standinType;
    /** SpawnEggItem.getEntityType: the EntityTag's id if the stack names one, else the egg's own type. */
    public class_1299<?> standinEntityType(class_2487 nbt) {
        if (nbt != null && nbt.method_10545("EntityTag")) {
            class_2487 tag = nbt.method_10562("EntityTag");
            if (tag.method_10545("id") && class_7923.field_41177 != null) {
                class_1299<?> t = class_7923.field_41177.method_10223(new class_2960(tag.method_10558("id")));
                if (t != null) return t;
            }
        }
        return standinType;
    }
    public boolean method_8018(class_2487 a0, class_1299 a1) { return java.util.Objects.equals(standinEntityType(a0), a1); } // SpawnEggItem.isOfSameEntityType
    public static class_1826 method_8019(class_1299 a0) { return SPAWN_EGGS.get(a0); } // SpawnEggItem.forEntity
    /** SpawnEggItem.useOnBlock: on the server, the egg's entity is made at the clicked block (or the one beside it on the clicked side), initialized as a spawn-egg mob, given the stack's EntityTag and spawned; the egg is used up outside creative. */
    @Override public class_1269 method_7884(class_1838 c) {
        class_1937 world = c.method_8045();
        if (!(world instanceof class_3218 server)) return class_1269.field_5812;
        class_1799 stack = c.method_8041();
        class_2338 pos = c.method_8037();
        class_2680 state = world.method_8320(pos);
        class_2338 at = state == null || state.method_26215() ? pos : pos.method_10093(c.method_8038());
        class_1299<?> type = standinEntityType(stack.method_7969());
        class_1297 e = type == null ? null : type.method_5883(server);
        if (e == null) return class_1269.field_5812;
        e.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0f, 0f);
        class_2487 entityTag = stack.method_7941("EntityTag");
        if (e instanceof class_1308 mob) mob.method_5943(server, server.method_8404(at), class_3730.field_16465, null, stack.method_7969());
        if (entityTag != null) { // EntityType.loadFromEntityNbt
            class_2487 nbt = e.method_5647(new class_2487());
            java.util.UUID id = e.method_5667();
            for (String k : entityTag.method_10541()) nbt.method_10566(k, entityTag.method_10580(k));
            e.method_5826(id);
            e.method_5651(nbt);
            e.method_5826(id);
        }
        server.method_30771(e);
        class_1657 p = c.method_8036();
        if (p == null || !p.method_31549().field_7477) stack.method_7934(1);
        return class_1269.field_5812;
    }
}
