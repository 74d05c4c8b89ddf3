// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// DamageType
public class class_8110 {
    public class_8110() {}
    private String standinMsgId = "generic";
private float standinExhaustion;
/**
 * Scaling, effects and death message type are kept as their data-file names, not as Minecraft's
 * enum values.
 */
private String standinScaling = "when_caused_by_living_non_player", standinEffects = "hurt", standinDeathMessageType = "default";
public class_8110(String msgId, float exhaustion) { this.standinMsgId = msgId; this.standinExhaustion = exhaustion; }
public String comp_1242() { return standinMsgId; } // msgId
public float comp_1244() { return standinExhaustion; } // exhaustion
public String standinScaling() { return standinScaling; }
public String standinEffects() { return standinEffects; }
public String standinDeathMessageType() { return standinDeathMessageType; }
public String toString() { return "DamageType[" + standinMsgId + "]"; }
/** Stand-in: the vanilla damage types (id, message id, exhaustion) the game registers from its data. */
public static final String[][] STANDIN_VANILLA = {
    {"in_fire", "inFire", "0.1"}, {"lightning_bolt", "lightningBolt", "0.1"}, {"on_fire", "onFire", "0"}, {"lava", "lava", "0.1"},
    {"hot_floor", "hotFloor", "0.1"}, {"in_wall", "inWall", "0"}, {"cramming", "cramming", "0"}, {"drown", "drown", "0"},
    {"starve", "starve", "0"}, {"cactus", "cactus", "0.1"}, {"fall", "fall", "0"}, {"fly_into_wall", "flyIntoWall", "0"},
    {"out_of_world", "outOfWorld", "0"}, {"generic", "generic", "0"}, {"magic", "magic", "0"}, {"wither", "wither", "0"},
    {"dragon_breath", "dragonBreath", "0"}, {"dry_out", "dryout", "0.1"}, {"sweet_berry_bush", "sweetBerryBush", "0.1"},
    {"freeze", "freeze", "0"}, {"stalagmite", "stalagmite", "0"}, {"falling_block", "fallingBlock", "0.1"},
    {"falling_anvil", "anvil", "0.1"}, {"falling_stalactite", "fallingStalactite", "0.1"}, {"sting", "sting", "0.1"},
    {"mob_attack", "mob", "0.1"}, {"mob_attack_no_aggro", "mob", "0.1"}, {"player_attack", "player", "0.1"},
    {"arrow", "arrow", "0.1"}, {"trident", "trident", "0.1"}, {"mob_projectile", "mob", "0.1"}, {"fireworks", "fireworks", "0.1"},
    {"fireball", "fireball", "0.1"}, {"unattributed_fireball", "onFire", "0.1"}, {"wither_skull", "witherSkull", "0.1"},
    {"thrown", "thrown", "0.1"}, {"indirect_magic", "indirectMagic", "0"}, {"thorns", "thorns", "0.1"},
    {"explosion", "explosion", "0.1"}, {"player_explosion", "explosion.player", "0.1"}, {"sonic_boom", "sonic_boom", "0"},
    {"bad_respawn_point", "badRespawnPoint", "0.1"}, {"outside_border", "outsideBorder", "0"}, {"generic_kill", "genericKill", "0"}};
/** Stand-in: fills the damage type registry: the vanilla types, then data/<ns>/damage_type/*.json of every class path root. */
public static void standinFill(class_2370<Object> registry) {
    // Vanilla types come from the table above, so each keeps the default scaling, effects and
    // death message type even where Minecraft's data sets others.
    for (String[] v : STANDIN_VANILLA) registry.standinRegister(new class_2960("minecraft", v[0]), new class_8110(v[1], Float.parseFloat(v[2])));
    for (java.util.Map.Entry<class_2960, java.net.URL> e : standinDataFiles("damage_type").entrySet()) {
        // An id already registered is skipped, so a data pack cannot replace a vanilla damage type
        // here as it can in Minecraft.
        if (registry.method_10250(e.getKey())) continue;
        try (java.io.Reader r = new java.io.InputStreamReader(e.getValue().openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            com.google.gson.JsonObject j = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
            // A missing exhaustion reads as 0 and a missing scaling keeps the default, with no
            // check of names; Minecraft's codec requires both fields and rejects unknown names.
            class_8110 t = new class_8110(j.get("message_id").getAsString(), j.has("exhaustion") ? j.get("exhaustion").getAsFloat() : 0f);
            if (j.has("scaling")) t.standinScaling = j.get("scaling").getAsString();
            if (j.has("effects")) t.standinEffects = j.get("effects").getAsString();
            if (j.has("death_message_type")) t.standinDeathMessageType = j.get("death_message_type").getAsString();
            registry.standinRegister(e.getKey(), t);
        } catch (java.io.IOException | RuntimeException ex) {
            throw new IllegalStateException("Couldn't read damage type " + e.getKey() + " from " + e.getValue() + ": " + ex, ex);
        }
    }
}
/** Stand-in: each data/<ns>/<folder> file read as JSON whose Fabric resource conditions hold; a file that fails is reported as "<what> <id>". */
public static void standinEachJson(String folder, String what, java.util.function.BiConsumer<class_2960, com.google.gson.JsonObject> use) {
    for (java.util.Map.Entry<class_2960, java.net.URL> e : standinDataFiles(folder).entrySet()) {
        try (java.io.Reader r = new java.io.InputStreamReader(e.getValue().openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
            if (net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions.objectMatchesConditions(json)) use.accept(e.getKey(), json);
        } catch (java.io.IOException | RuntimeException ex) {
            net.minecraft.server.MinecraftServer.standinError(what + " " + e.getKey(), ex);
        }
    }
}
/** Stand-in: data/<ns>/<folder>/<path>.json of every class path root (folders and jars), by id <ns>:<path>. */
public static java.util.Map<class_2960, java.net.URL> standinDataFiles(String folder) {
    // For an id found under several class path roots the first one listed wins, with no data pack
    // order as in Minecraft.
    java.util.Map<class_2960, java.net.URL> out = new java.util.TreeMap<>();
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    if (cl == null) cl = class_8110.class.getClassLoader();
    try {
        java.util.Enumeration<java.net.URL> roots = cl.getResources("data");
        while (roots.hasMoreElements()) {
            java.net.URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                java.nio.file.Path data = java.nio.file.Paths.get(root.toURI());
                try (java.util.stream.Stream<java.nio.file.Path> nss = java.nio.file.Files.list(data)) {
                    for (java.nio.file.Path ns : (Iterable<java.nio.file.Path>) nss::iterator) {
                        java.nio.file.Path dir = ns.resolve(folder);
                        if (!java.nio.file.Files.isDirectory(dir)) continue;
                        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir)) {
                            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                                String rel = dir.relativize(f).toString().replace(java.io.File.separatorChar, '/');
                                if (!rel.endsWith(".json")) continue;
                                out.putIfAbsent(new class_2960(ns.getFileName().toString(), rel.substring(0, rel.length() - 5)), f.toUri().toURL());
                            }
                        }
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                java.net.JarURLConnection c = (java.net.JarURLConnection) root.openConnection();
                c.setUseCaches(false);
                try (java.util.jar.JarFile jar = c.getJarFile()) {
                    String base = root.toString().substring(0, root.toString().indexOf("!/") + 2);
                    for (java.util.Enumeration<java.util.jar.JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        String n = en.nextElement().getName();
                        String[] p = n.split("/", 4);
                        if (p.length == 4 && p[0].equals("data") && (p[2] + "/" + p[3]).startsWith(folder + "/") && n.endsWith(".json")) {
                            String rel = n.substring(("data/" + p[1] + "/" + folder + "/").length());
                            out.putIfAbsent(new class_2960(p[1], rel.substring(0, rel.length() - 5)), new java.net.URL(base + n));
                        }
                    }
                }
            }
        }
    } catch (java.io.IOException | java.net.URISyntaxException ex) {
        throw new IllegalStateException("Couldn't list data/*/" + folder + ": " + ex, ex);
    }
    return out;
}
    /** Stand-in: fills the structure registry from data/<ns>/worldgen/structure/*.json through the structure types' codecs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void standinFillStructures(class_2370<Object> registry) {
        for (java.util.Map.Entry<class_2960, java.net.URL> e : standinDataFiles("worldgen/structure").entrySet()) {
            try (java.io.Reader r = new java.io.InputStreamReader(e.getValue().openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                com.google.gson.JsonObject j = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
                class_7151<?> type = class_7923.field_41147.method_10223(new class_2960(j.get("type").getAsString()));
                if (type == null) continue;   // a vanilla structure type: the stand-in has none
                Object s = ((com.mojang.datafixers.util.Pair<?, ?>) ((com.mojang.serialization.Codec) type.codec()).decode(com.mojang.serialization.JsonOps.INSTANCE, j).getOrThrow(false, m -> {})).getFirst();
                registry.standinRegister(e.getKey(), s);
            } catch (java.io.IOException | RuntimeException ex) {
                throw new IllegalStateException("Couldn't read structure " + e.getKey() + " from " + e.getValue() + ": " + ex, ex);
            }
        }
    }
    /** Stand-in: fills the structure set registry from data/<ns>/worldgen/structure_set/*.json (random spread placements). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void standinFillStructureSets(class_2370<Object> registry, class_2378<class_3195> structures) {
        for (java.util.Map.Entry<class_2960, java.net.URL> e : standinDataFiles("worldgen/structure_set").entrySet()) {
            try (java.io.Reader r = new java.io.InputStreamReader(e.getValue().openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                com.google.gson.JsonObject j = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
                class_7059 set = new class_7059();
                for (com.google.gson.JsonElement el : j.getAsJsonArray("structures")) {
                    com.google.gson.JsonObject o = el.getAsJsonObject();
                    class_5321<class_3195> key = class_5321.method_29179(class_7924.field_41246, new class_2960(o.get("structure").getAsString()));
                    // A structure that is not registered is dropped from the set silently, where
                    // Minecraft's loader reports the unbound reference.
                    structures.method_40264(key).ifPresent(ref -> set.standinStructures().add(com.mojang.datafixers.util.Pair.of(ref, o.has("weight") ? o.get("weight").getAsInt() : 1)));
                }
                com.google.gson.JsonObject p = j.getAsJsonObject("placement");
                // Only spacing, separation and salt are read here; Minecraft's random spread codec
                // also reads spread type, frequency, frequency reduction method, locate offset and
                // exclusion zone.
                if (p != null && p.get("type").getAsString().equals("minecraft:random_spread"))
                    set.standinPlacement(class_6872.standinOf(p.get("spacing").getAsInt(), p.get("separation").getAsInt(), p.has("salt") ? p.get("salt").getAsInt() : 0));
                else if (p != null) {   // a placement type of the mod: its codec reads the rest of the object
                    class_6875<?> type = class_7923.field_41145.method_10223(new class_2960(p.get("type").getAsString()));
                    // A placement type missing from the registry leaves the set without a
                    // placement, where Minecraft rejects the file.
                    if (type != null) set.standinPlacement((class_6874) ((com.mojang.datafixers.util.Pair<?, ?>) ((com.mojang.serialization.Codec) type.codec()).decode(com.mojang.serialization.JsonOps.INSTANCE, p).getOrThrow(false, m -> {})).getFirst());
                }
                registry.standinRegister(e.getKey(), set);
            } catch (java.io.IOException | RuntimeException ex) {
                throw new IllegalStateException("Couldn't read structure set " + e.getKey() + " from " + e.getValue() + ": " + ex, ex);
            }
        }
    }
}
