/*
 * Builds the list of entity types, each with an undead flag, a spawn egg and the name of the mod
 * that adds it, and returns that list to callers. list keeps the built list only when it was given
 * a world. Calls without a world therefore rebuild it each time, until a call with a world caches
 * it for good. Ids requested through also are appended after the sorted list.
 */
package name.modid.client

import name.modid.config.TvdConfig

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1310
import net.minecraft.class_1311
import net.minecraft.class_1799
import net.minecraft.class_1826
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_7923

/**
 * The registered entity types, each flagged undead or not and sorted by
 * name. The list is cached once it has been built with a world.
 */
@Environment(EnvType.CLIENT)
object MobKinds {

    /**
     * This stays null until list is called with a non-null world. A list built without a world is
     * never stored.
     */
    private var cached: List<Kind>? = null

    fun list(level: class_1937?, also: Set<String>): List<Kind> {
        val found = cached ?: build(level).also { if (level != null) cached = it }

        // Ids in `also` that no known mob has are appended at the end under
        // their raw id.
        val missing = also.filterNot { _id -> found.any { it.id == _id } }
            .map { _id -> Kind(_id, class_2561.method_43470(_id), false, class_1799.field_8037) }

        // If also holds one id already in found and one that isn't, only the second is appended,
        // marked not undead and with an empty stack as its egg.
        return found + missing
    }

    /** Entity types whose undead flag is fixed rather than looked up. */
    private val KNOWN: Map<class_1299<*>, Boolean> = mapOf(
        class_1299.field_6116 to false,
        class_1299.field_6119 to true,
        class_1299.field_6095 to true
    )

    @Environment(EnvType.CLIENT)
    class Kind(val id: String, val name: class_2561, val undead: Boolean, val egg: class_1799,
               /** Display name of the contributing mod, null for vanilla. */
               val mod: String? = null)

    private fun build(level: class_1937?): List<Kind> {
        // This is consulted only when no world is given and the type isn't in KNOWN.
        val undeadByDefault = TvdConfig.WHITE_OAK_MOBS.default
        val found = ArrayList<Kind>()

        // Undead comes from the fixed table, else from a mob created in the
        // world, else (with no world) from the config's default set. Without a
        // world, misc entities that have no spawn egg are left out.
        for (type in class_7923.field_41177) {
            // These two types are always left out of the list.
            if (type == class_1299.field_6097 || type == class_1299.field_6131) continue
            val id = class_7923.field_41177.method_10221(type).toString()
            val egg = class_1826.method_8019(type)?.let { class_1799(it) } ?: class_1799.field_8037
            val undead = when {
                type in KNOWN -> KNOWN[type]!!
                // A type whose creation throws, or whose result isn't a class_1308, is skipped
                // entirely. Otherwise it counts as undead when method_6046 returns
                // class_1310.field_6289.
                level != null ->
                    (runCatching { type.method_5883(level) }.getOrNull() as? class_1308 ?: continue)
                        .method_6046() == class_1310.field_6289
                egg.method_7960() && type.method_5891() == class_1311.field_17715 -> continue
                else -> id in undeadByDefault
            }
            val ns = class_7923.field_41177.method_10221(type).method_12836()
            // The vanilla namespace gives null. A namespace with no loaded mod container falls
            // back to the raw namespace string.
            val mod = if (ns == "minecraft") null
                else FabricLoader.getInstance().getModContainer(ns)
                    .map { it.metadata.name }.orElse(ns)
            found += Kind(id, type.method_5897(), undead, egg, mod)
        }
        // Sorting uses the lowercased display name string, so case does not affect the order.
        found.sortBy { it.name.string.lowercase() }
        return found
    }
}
