/*
 * Maps witch abilities onto keys. Each slot pairs a key with one or two ability ids, and slots()
 * picks the active set for the current page. tick() polls those keys once per client tick and
 * turns a fresh press into press(). press() either casts at once or, for abilities in HELD,
 * records holding and holdingKey so that tick() can send the release later. fromWheel() enters the
 * same path, and clear() resets the hold state that press, tick and fromWheel share.
 */
package name.modid.client

import name.modid.werewolf.WerewolfData
import name.modid.witch.WitchAbilities
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_3675
import org.lwjgl.glfw.GLFW

/** Witch abilities as keybinds. */
@Environment(EnvType.CLIENT)
object WitchKeys {
    @Environment(EnvType.CLIENT)
    private class Slot(val key: () -> class_304, val abilities: IntArray, val page: Int = 0)

    private val SLOTS = listOf(
        // page 0
        Slot({ TvdVampiresClient.witchPainKey },       intArrayOf(0)),
        Slot({ TvdVampiresClient.witchPushKey },       intArrayOf(1)),
        Slot({ TvdVampiresClient.witchSnapKey },       intArrayOf(2)),
        Slot({ TvdVampiresClient.witchHealKey },       intArrayOf(3)),
        Slot({ TvdVampiresClient.witchTeleportKey },   intArrayOf(4)),
        Slot({ TvdVampiresClient.witchTelekinesisKey },intArrayOf(5)),
        Slot({ TvdVampiresClient.witchKenningKey },    intArrayOf(6, 8)),
        Slot({ TvdVampiresClient.witchBindingKey },    intArrayOf(7, 9)),
        Slot({ TvdVampiresClient.witchTempestKey },    intArrayOf(12, 14)),
        Slot({ TvdVampiresClient.witchWaveKey },       intArrayOf(10, 15)),
        Slot({ TvdVampiresClient.witchRuptureKey },    intArrayOf(11, 16)),
        Slot({ TvdVampiresClient.witchCollapseKey },   intArrayOf(13, 17)),
        Slot({ TvdVampiresClient.witchDimensionKey },  intArrayOf(18, 19)),
        // page 1
        Slot({ TvdVampiresClient.witchPainKey },       intArrayOf(20), page = 1),
        Slot({ TvdVampiresClient.witchPushKey },       intArrayOf(23), page = 1),
        Slot({ TvdVampiresClient.witchTelekinesisKey },intArrayOf(22), page = 1),
        Slot({ TvdVampiresClient.witchWaveKey },       intArrayOf(21), page = 1))

    /**
     * Abilities in this set are sent with 1 when cast and 0 when released; every other ability
     * gets only the 1.
     */
    private val HELD = setOf(WitchAbilities.PAIN, WitchAbilities.TELEKINESIS, WitchAbilities.SIPHON)
    /**
     * Set to -1 when nothing is held.
     */
    private var holding = -1
    private var holdingKey: class_304? = null
    private var fromWheel = false

    /** Page 0 slots; while the second page is active, page 1 slots with an available
     *  ability take the place of page 0 slots on the same key, the rest are appended. */
    private fun slots(): List<Slot> {
        val base = SLOTS.filter { it.page == 0 }
        if (!ClientPages.second()) return base
        val extra = SLOTS.filter { it.page == 1 && it.abilities.any { a -> ClientWitch.abilityAvailable(a) } }
        // Every page-1 slot shares a key with a page-0 slot, so it replaces that slot. For
        // example, with 20 and 23 available, the pain and push entries are swapped and the list
        // stays at 13. The identity check appends only extras that were not used as replacements.
        return base.map { s -> extra.firstOrNull { it.key() == s.key() } ?: s }
            .toMutableList().also { out -> for (e in extra) if (out.none { it === e }) out.add(e) }
    }

    /** One bound ability: which key, and whether it is the slot's alternate ability. */
    @Environment(EnvType.CLIENT)
    class Bound(val ability: Int, val key: class_304, val alt: Boolean)

    fun bound(): List<Bound> {
        val out = mutableListOf<Bound>()
        for (s in slots()) {
            // n counts the abilities already bound on this slot. For the (6, 8) slot with both
            // available, 6 gets alt false and 8 gets alt true; with only 8 available, 8 gets alt
            // false.
            var n = 0
            for (a in s.abilities) {
                if (!ClientWitch.abilityAvailable(a)) continue
                if (ClientWitch.ghostOnly() && !ClientWitch.ghostAbility(a)) continue
                out.add(Bound(a, s.key(), n > 0))
                n++
            }
        }
        return out
    }

    /** Cast an ability picked on the wheel; a held ability started this way is
     *  released by the wheel rules in [tick]. */
    fun fromWheel(client: class_310, ability: Int) {
        // This searches SLOTS across both pages, so a page-1 ability still finds its key while
        // page 0 is shown.
        val slot = SLOTS.firstOrNull { ability in it.abilities } ?: return
        press(client, ability, slot.key())
        if (holding == ability) fromWheel = true
    }

    private val wasDown = HashSet<Int>()

    /** While the speed key is held, the hotbar keys select instead. */
    fun quickSlots(client: class_310) {
        if (!ClientWitch.isWitch || client.field_1755 != null) return
        if (!TvdVampiresClient.speedKey.method_1434()) return
        val hotbar = client.field_1690.field_1852
        for (i in hotbar.indices) {
            val k = hotbar[i]
            var pressed = false
            // The loop drains every queued press, so several presses in one tick count as one
            // selection.
            while (k.method_1436()) pressed = true
            if (pressed) ClientWitch.select(i)
        }
    }

    /** Whether the key's button is held right now. */
    fun down(client: class_310, key: class_304): Boolean {
        val bound = KeyBindingHelper.getBoundKeyOf(key)
        val w = client.method_22683().method_4490()
        // A mouse-type binding is polled as a GLFW mouse button. Any other binding with a negative
        // code reads as not held.
        return if (bound.method_1442() == class_3675.class_307.field_1672)
            GLFW.glfwGetMouseButton(w, bound.method_1444()) == GLFW.GLFW_PRESS
        else bound.method_1444() >= 0 && class_3675.method_15987(w, bound.method_1444())
    }

    fun tick(client: class_310) {
        val alt = TvdVampiresClient.speedKey.method_1434()
        val now = HashSet<Int>()
        for (s in slots()) {
            val key = s.key()
            // A slot with no available ability is skipped before its queued presses are drained.
            if (!s.abilities.any { ClientWitch.abilityAvailable(it) }) continue
            // With the speed key held, a slot with a single available ability yields
            // to the other powers.
            if (alt && s.abilities.count { ClientWitch.abilityAvailable(it) } == 1 && otherPowers()) continue
            var pressed = false
            while (key.method_1436()) pressed = true
            // now and wasDown hold bound key codes, so two slots bound to the same code share one
            // edge state.
            val code = KeyBindingHelper.getBoundKeyOf(key).method_1444()
            if (down(client, key)) {
                now.add(code)
                // A key seen down now but not last tick counts as a press, even when no queued
                // press arrived.
                if (code !in wasDown && client.field_1755 == null) pressed = true
            }
            // Debounce the per-tick poll, but let a real press through.
            if (code in now && code in wasDown && !pressed) continue
            if (!pressed || client.field_1755 != null) continue
            val own = s.abilities.filter { ClientWitch.abilityAvailable(it) &&
                (!ClientWitch.ghostOnly() || ClientWitch.ghostAbility(it)) }
            // With the speed key held, a slot with two available abilities casts the second one.
            // With one available, it falls back to index 0.
            val chosen = own.getOrNull(if (alt && own.size > 1) 1 else 0)
            if (chosen != null) press(client, chosen, key)
        }
        // Remember which bound keys were down this tick.
        wasDown.clear(); wasDown.addAll(now)
        // A held ability ends when its key comes up; one cast from the wheel ends on
        // attack or while the wheel is open.
        val key = holdingKey
        // For a wheel cast, the key is ignored. For a key cast, both the binding state and the raw
        // poll must show it up, and a null key releases at once.
        val letGo = if (fromWheel) client.field_1690.field_1886.method_1434() || PowerWheel.open
            else key == null || (!key.method_1434() && !down(client, key))
        if (holding >= 0 && letGo) {
            // 0 ends the held ability that press() started with 1.
            ClientWitch.useAbility(holding, WitchAbilities.ACTION_RELEASE)
            holding = -1; holdingKey = null; fromWheel = false
        }
    }

    private fun press(client: class_310, ability: Int, key: class_304) {
        // Kenning captures what is in sight and opens the witch screen.
        if (ability == WitchAbilities.KENNING) {
            ClientKenning.captureSight()
            client.method_1507(WitchScreen(4)); return
        }
        // A held ability is already running; another held one is ignored.
        if (ability in HELD && holding >= 0) return
        // Pain needs a target within 24 blocks; without one, say so instead of casting.
        if (ability == WitchAbilities.PAIN) {
            val t = ClientWitch.aimed()
            // The value is compared to 24 squared (576), and the `!!` requires client.field_1724
            // to be set.
            if (t == null || t.method_5858(client.field_1724!!) > WitchAbilities.REACH * WitchAbilities.REACH) {
                client.field_1705.method_1758(
                    class_2561.method_43471("message.tvd-vampires.spell_no_target"), false)
                return
            }
        }
        if (ability in HELD) {
            // The key is kept so that tick() can watch it for release.
            if (holding < 0) { holding = ability; holdingKey = key
                ClientWitch.useAbility(ability, WitchAbilities.ACTION_PRESS) }
        } else ClientWitch.useAbility(ability, WitchAbilities.ACTION_PRESS)
    }

    private fun otherPowers() =
        ClientVampire.localIsVampire() ||
        ClientWerewolf.isWerewolf

    /** Whether this key is bound like a witch slot with a single available ability
     *  while the player also has another power. */
    fun shared(key: class_304): Boolean {
        if (!ClientWitch.isWitch || !otherPowers() || key === TvdVampiresClient.speedKey) return false
        // A werewolf whose form is not 0 never shares keys.
        if (ClientWerewolf.isWerewolf && ClientWerewolf.form != WerewolfData.HUMAN) return false
        val mine = KeyBindingHelper.getBoundKeyOf(key)
        // Bindings are compared rather than key objects, so any key bound to the same input
        // counts.
        return slots().any { s -> s.key().let { KeyBindingHelper.getBoundKeyOf(it) } == mine &&
            s.abilities.count { a -> ClientWitch.abilityAvailable(a) } == 1 }
    }

    /** Swallow any queued presses so they don't fire later. */
    fun drain() { for (s in SLOTS) while (s.key().method_1436()) {} }

    /**
     * Unlike release in tick(), this sends no 0 for a held ability.
     */
    fun clear() { holding = -1; holdingKey = null; fromWheel = false }
}
