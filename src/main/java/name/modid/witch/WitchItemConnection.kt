/*
 * Grants a witch extra health and armour while she stays linked to a non-empty pedestal she owns,
 * and takes the bonus away when that link fails. connect finds the nearest eligible pedestal and
 * claims it, releasing any pedestal claimed before. It stores the position, health bonus and
 * armour in the player's Witchcraft data, then refreshes and syncs stats. healthBonus and
 * armorBonus only read that stored state, so the bonuses are fixed at connect time. register adds
 * a join hook and a periodic check, and broken handles a pedestal break; both end in undo, with
 * offline players remembered in a Store until their next join. undo clears the link and sets a
 * lockout that connect checks before searching.
 */
package name.modid.witch

import java.util.HashSet
import java.util.UUID

import kotlin.math.roundToInt

import name.modid.block.PedestalBlockEntity
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.spirit.Realms
import name.modid.vampire.ModSounds

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_124
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_18
import net.minecraft.class_1814
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_4208
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

/**
 * ## Item connection
 * A witch connects to a nearby item **pedestal** holding an item and gains a health bonus
 * scaled by the item's **rarity** (minus a configured per-item cut), plus an armour bonus.
 * A [forbidden page][Witches.FORBIDDEN_PAGE] uses its own configured flat health and armour
 * instead.
 *
 * The connection lasts while the pedestal still holds an item and is owned by the witch;
 * otherwise it is undone and connecting is locked out for [TvdConfig.PEDESTAL_LOCKOUT] seconds.
 * A pedestal broken while its witch is offline is remembered and undone on their next join.
 */
object WitchItemConnection {

    /** Players whose connected pedestal broke while they were offline — survives world reloads. */
    class Store : class_18() {
        /** Players whose connection is undone when they next join. */
        val broken = HashSet<UUID>()
        /**
         * Writes each UUID in broken as a string into a list under "Broken"; load reads the same
         * key back, so both must keep that name and the string form.
         */
        override fun method_75(tag: class_2487): class_2487 {
            val b = class_2499(); for (id in broken) b.add(class_2519.method_23256(id.toString())); tag.method_10566("Broken", b); return tag
        }
        /**
         * Rebuilds a Store by reading each entry of the saved "Broken" list as a UUID string; an
         * entry that is not a valid UUID makes UUID.fromString throw.
         */
        companion object { fun load(tag: class_2487) = Store().apply { tag.method_10554("Broken", 8).forEach { broken.add(UUID.fromString(it.method_10714())) } } }
    }
    /**
     * Always uses the same world, server.method_30002(), under one fixed key, so every caller
     * shares a single Store whatever dimension the pedestal was in.
     */
    private fun store(server: MinecraftServer): Store =
        server.method_30002().method_17983().method_17924(Store.Companion::load, ::Store, "tvd_item_connections")

    /** Health bonus for an item, from its rarity (before any per-item adjustment). */
    fun bonusFor(rarity: class_1814): Int = when (rarity) {
        class_1814.field_8906 -> TvdConfig.ITEM_CONNECTION_COMMON.value
        class_1814.field_8907 -> TvdConfig.ITEM_CONNECTION_UNCOMMON.value
        class_1814.field_8903 -> TvdConfig.ITEM_CONNECTION_RARE.value
        class_1814.field_8904 -> TvdConfig.ITEM_CONNECTION_EPIC.value
    }

    /** Health bonus for a specific item: rarity-based, minus this item's configured cut (in percent). */
    fun bonusFor(stack: class_1799): Int {
        // A forbidden page skips rarity and cuts entirely and returns its flat configured health.
        if (stack.method_31574(Witches.FORBIDDEN_PAGE)) return TvdConfig.FORBIDDEN_PAGE_PEDESTAL_HEALTH.value
        val cut = when {
            stack.method_31574(ModItems.UPGRADED_ANTIDOTE) -> TvdConfig.ITEM_CONNECTION_ANTIDOTE_CUT.value
            stack.method_31574(ModItems.ORIGINAL_HYBRID_BLOOD) || stack.method_31574(ModItems.UPGRADED_BLOOD_BOTTLE)
                    || stack.method_31574(ModItems.WHITE_OAK_ASH_DAGGER) -> TvdConfig.ITEM_CONNECTION_STRONG_CUT.value
            stack.method_31574(ModItems.PHOENIX_STONE) ->
                TvdConfig.PHOENIX_SOULLESS_CUT.value
            stack.method_31574(ModItems.PHOENIX_SWORD) -> {
                val data = stack.method_7969()
                // A sword with no data, or a zero count, is treated as soulless and takes the
                // phoenix cut; any positive count removes the cut.
                val count = data?.method_10550("tvd-vampires:SoulsPlayers") ?: 0
                if (count > 0) 0 else TvdConfig.PHOENIX_SOULLESS_CUT.value
            }
            else -> 0
        }
        // The cut is a percentage: a rarity bonus of 8 with a cut of 25 gives 8 * 75 / 100.0 =
        // 6.0, rounded to 6; dividing by 100.0 keeps fractions until the rounding.
        return (bonusFor(stack.method_7932()) * (100 - cut) / 100.0).roundToInt()
    }

    /** The connected item's health bonus for [player] (0 if no connection, or the item
     *  connection config is off). */
    fun healthBonus(player: class_1657): Double =
        if (TvdConfig.ITEM_CONNECTION.value && Witchcraft.data(player).pedestal != null) Witchcraft.data(player).pedestalBonus.toDouble() else 0.0

    /** Armour points granted by the connection — the armour stored at connect time while a
     *  connection gives health, otherwise [TvdConfig.ITEM_CONNECTION_ARMOR] percent of
     *  [healthBonus]. */
    fun armorBonus(player: class_1657): Double {
        // pedestalArmor holds the value armorFor gave at connect time; a negative value falls back
        // to the percentage formula below.
        val own = Witchcraft.data(player).pedestalArmor
        // The healthBonus check matters because undo clears the link and health bonus but leaves
        // pedestalArmor set; with no health bonus the fallback yields 0.
        return if (own >= 0 && healthBonus(player) > 0.0) own.toDouble()
        else healthBonus(player) * TvdConfig.ITEM_CONNECTION_ARMOR.value.toDouble() / 100.0
    }

    /** Armour bonus for a specific item — [TvdConfig.ITEM_CONNECTION_ARMOR] percent of
     *  [bonusFor], or a configured flat value for a forbidden page. */
    fun armorFor(stack: class_1799): Int =
        when {
            // A page uses its flat configured armour rather than a share of its health.
            stack.method_31574(Witches.FORBIDDEN_PAGE) -> TvdConfig.FORBIDDEN_PAGE_PEDESTAL_ARMOR.value
            else -> (bonusFor(stack) * TvdConfig.ITEM_CONNECTION_ARMOR.value / 100.0).roundToInt()
        }

    /** The dimension and position of [player]'s connected pedestal, if any. */
    fun where(player: class_1657): class_4208? = Witchcraft.data(player).pedestal

    // ---- connecting -------------------------------------------------------------------------

    private fun pedestalNear(witch: class_3222): PedestalBlockEntity? {
        // Scans a 13 x 7 x 13 box of positions centred on the witch's block, offsets -6..6, -3..3
        // and -6..6.
        val world = witch.method_51469()
        val c = witch.method_24515()
        var best: PedestalBlockEntity? = null
        var bestD = Double.MAX_VALUE
        for (pos in class_2338.method_10097(c.method_10069(-6, -3, -6), c.method_10069(6, 3, 6))) {
            val ped = world.method_8321(pos) as? PedestalBlockEntity ?: continue
            if (ped.item.method_7960()) continue
            // only a pedestal the witch owns, or one nobody owns yet
            if (ped.owner != null && ped.owner != witch.method_5667()) continue
            // Squared distance is enough for ordering; on a tie the pedestal found first stays,
            // since only a strictly smaller distance replaces best.
            val d = pos.method_10262(c)
            if (d < bestD) {
                bestD = d
                best = ped
            }
        }
        return best
    }

    /** Connects [witch] to the nearest non-empty pedestal they may own (within 6 blocks
     *  horizontally, 3 vertically), plays the ritual effects and returns whether it worked. */
    fun connect(witch: class_3222): Boolean {
        if (!TvdConfig.ITEM_CONNECTION.value) return false
        // Connecting is refused inside Realms.PSYCHIC whenever that config option is on.
        if (TvdConfig.MIND_NO_PEDESTALS.value && witch.method_37908().method_27983() == Realms.PSYCHIC) {
            witch.method_7353(class_2561.method_43471("message.tvd-vampires.item_connection_mind"), true)
            return false
        }
        // still locked out after a broken connection (seconds left)
        val lockLeft = (Witchcraft.data(witch).pedestalLockUntil - witch.field_13995.method_30002().method_8510()) / 20
        if (lockLeft > 0) {
            witch.method_7353(class_2561.method_43469("message.tvd-vampires.item_connection_locked", lockLeft), true)
            return false
        }
        val ped = pedestalNear(witch) ?: run {
            witch.method_7353(class_2561.method_43471("message.tvd-vampires.item_connection_none"), true)
            return false
        }
        val level = witch.method_51469()
        val data = Witchcraft.data(witch)
        // Release the previously connected pedestal when switching to a different one.
        data.pedestal?.let { old ->
            val oldWorld = witch.field_13995.method_3847(old.method_19442())
            // Only a different position or dimension releases the old pedestal; reconnecting to
            // the same one keeps it owned, and a missing old world is skipped.
            if (old.method_19446() != ped.method_11016() || old.method_19442() != level.method_27983()) {
                (oldWorld?.method_8321(old.method_19446()) as? PedestalBlockEntity)?.also {
                    it.owner = null; it.changed()
                }
            }
        }
        // The owner must match the player, or the periodic check in register undoes the link on
        // its next pass.
        ped.owner = witch.method_5667()
        ped.changed()
        data.pedestal = class_4208.method_19443(level.method_27983(), ped.method_11016())
        // The bonuses are captured now; swapping the pedestal's item later leaves them unchanged,
        // and only emptying it ends the link.
        data.pedestalBonus = bonusFor(ped.item)
        data.pedestalArmor = armorFor(ped.item)
        // The new values must be stored before refreshing and syncing, which read them.
        Witchcraft.refreshStats(witch)
        Witchcraft.sync(witch)

        // Ritual effects between the witch and the pedestal, then three rising heartbeats.
        val heart = class_243.method_24953(ped.method_11016()).method_1031(0.0, 0.6, 0.0)
        SpellFx.send(level, 29, 0xE07AB0, witch.method_19538(), heart, ticks = 60, follow = witch)
        SpellFx.send(level, 28, 0xF0A0D0, heart, radius = -1.6f, ticks = 40)
        SpellFx.send(level, 12, 0xE07AB0, heart, radius = 1.6f, ticks = 60)
        // Heartbeats follow at 0, 18 and 36 ticks, with pitch rising 0.6, 0.75, 0.9.
        listOf(0, 18, 36).forEachIndexed { i, t -> WitchMagic.later(level, t) {
            ModSounds.play(level, heart.field_1352, heart.field_1351, heart.field_1350, ModSounds.HEARTBEAT, 0.6f + i * 0.15f)
        } }
        // The health bonus is shown halved, so a bonus of 8 appears as 4.0.
        witch.method_7353(class_2561.method_43469(
            "message.tvd-vampires.item_connection_made", ped.item.method_7964(),
            data.pedestalBonus / 2.0, armorBonus(witch).roundToInt()), true)
        return true
    }

    // ---- persistence ------------------------------------------------------------------------

    fun register() {
        // The check runs inside server.execute rather than directly in the join callback.
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            server.execute {
                val player = handler.field_14140
                // the connected pedestal broke while this player was offline
                if (store(server).broken.remove(player.method_5667())) {
                    store(server).method_80()
                    // A player who has no link by now gets no undo and so no fresh lockout.
                    if (Witchcraft.data(player).pedestal != null) undo(player)
                }
            }
        }
        // watch over every currently linked pedestal
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (server.method_3780() % 100 != 0) return@register // every 5 seconds
            // Only online players are checked; offline ones are handled by the join hook.
            for (player in server.method_3760().method_14571()) {
                val p = Witchcraft.data(player).pedestal ?: continue
                // A stored dimension the server no longer has is skipped and the link kept.
                val world = server.method_3847(p.method_19442()) ?: continue
                if (!world.method_8477(p.method_19446())) continue // don't undo just because the pedestal is unloaded
                val here = world.method_8321(p.method_19446()) as? PedestalBlockEntity
                // no pedestal anymore, an emptied one or one owned by someone else ends the connection
                if (here == null || here.item.method_7960() || here.owner != player.method_5667()) undo(player)
            }
        }
    }

    /** Called when a pedestal owned by [witch] breaks: an online witch connected to it loses the
     *  connection at once, an offline witch is noted and handled when they next join. */
    fun broken(server: MinecraftServer, witch: UUID, pos: class_2338, dimension: class_5321<class_1937>) {
        // An offline player is marked whichever pedestal broke, since their link cannot be
        // compared here; on join any link they still have is undone.
        val player = server.method_3760().method_14602(witch) ?: run {
            // Offline witch: note it, handle it when they next log in (persisted).
            store(server).apply {
                broken.add(witch)
                method_80()
            }
            return
        }
        val p = Witchcraft.data(player).pedestal ?: return
        // A break elsewhere leaves this player's link untouched.
        if (p.method_19446() != pos || p.method_19442() != dimension) return // a different pedestal
        undo(player)
    }

    /** Remove the bonus: the item stays in the pedestal, its extra health leaves the player */
    private fun undo(player: class_3222) {
        val data = Witchcraft.data(player)
        data.pedestal = null
        data.pedestalBonus = 0
        // Lockout end in ticks: a 30-second lockout at time 1000 gives 1600, which connect turns
        // back into remaining seconds.
        data.pedestalLockUntil = player.field_13995.method_30002().method_8510() + TvdConfig.PEDESTAL_LOCKOUT.value.toLong() * 20L
        Witchcraft.refreshStats(player)
        Witchcraft.sync(player)
        player.method_43496(class_2561.method_43471("message.tvd-vampires.item_connection_broken")
            .method_27692(class_124.field_1079))
        SpellFx.screen(player, 1, 0xC8A0FF, 20, 0.6f)
    }

    private fun dimension(id: String): class_5321<class_1937> =
        class_5321.method_29179(class_7924.field_41223, class_2960(id))
}
