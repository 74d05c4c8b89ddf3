/*
 * Places where spirits are held instead of walking the Other Side: an expressionist witch's own
 * realm in the psychic dimension, and the Phoenix Sword.
 *
 * Realms. Each expressionist owns one region of the psychic dimension (PSYCHIC), found by its
 * index in the saved data and laid out along x. Her DIMENSION ability (or the dimension button of
 * her witch menu) takes her there, leaving a body in trance behind when MIND_KEEPS_BODY is on, and
 * in her realm the same ability opens the menu of the spirits held there. A ghost she offers the
 * realm to (use key at it) is asked, and so is a player she kills while DIMENSION_CAPTURE is on,
 * unless the victim's magic is below DIMENSION_ASK_SHARE percent of hers, which takes it at once.
 * A held spirit walks her region in adventure mode, chats and is seen like the living (OtherSide
 * asks held()), and leaves by LEAVE_PACKET, by her release, or when she goes. From the menu she
 * goes to a held spirit, releases it, possesses it (MIND_POSSESSION) or goes back. In her own
 * realm she may run operator commands on the region alone (MIND_COMMANDS), nobody in the dimension
 * earns advancements (MIND_NO_ADVANCEMENTS), and she builds in creative when MIND_CREATIVE is on.
 *
 * The sword. A player who was a vampire and is killed with the Phoenix Sword (or dies within
 * PHOENIX_CREDIT_SECONDS of its cut with no other killer) is held in it: one more player soul on
 * the blade, the spirit watching through its wielder's eyes, beyond resurrection, until
 * PHOENIX_FREE_MINUTES pass, the wielder dies, or the sword has gone PHOENIX_ESCAPE_SECONDS
 * uncarried. Other creatures it kills give it an NPC soul and are not brought back. A cut on a
 * knocked-out vampire finishes it with the phoenix_sword damage.
 *
 * Where a held spirit belongs is kept in its VampireData.realm: the owner's UUID for a realm,
 * "sword:" and the wielder's UUID for the sword, empty when not held.
 */
package name.modid.spirit

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.ModEntities
import name.modid.vampire.VampireCombat
import name.modid.vampire.VampireNpc
import name.modid.vampire.Vampirism
import name.modid.witch.Psychics
import name.modid.witch.WitchDark
import name.modid.witch.Witchcraft

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_18
import net.minecraft.class_1799
import net.minecraft.class_1934
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

import java.util.UUID

object Realms {

    /** The psychic dimension that holds every realm. */
    val PSYCHIC: class_5321<class_1937> = class_5321.method_29179(class_7924.field_41223, TvdVampires.id("psychic"))

    /** C2S varint action (0 back, 1 go to, 2 release, 3 possess, 4 the dimension ability) + UUID. */
    val ACTION_PACKET: class_2960 = TvdVampires.id("realm_action")
    /** S2C varint: 0 in no realm, 1 held in one, 2 in one's own. */
    val STATE_PACKET: class_2960 = TvdVampires.id("realm_state")
    /** S2C string witch name + bool whether the asked one just died at her hand. */
    val ASK_PACKET: class_2960 = TvdVampires.id("realm_ask")
    /** S2C varint n, then n × (string name, UUID, bool still being asked). */
    val MENU_PACKET: class_2960 = TvdVampires.id("realm_menu")
    /** C2S varint entity id of the ghost offered the realm. */
    val OFFER_PACKET: class_2960 = TvdVampires.id("realm_offer")
    /** C2S empty: a held spirit leaves. */
    val LEAVE_PACKET: class_2960 = TvdVampires.id("realm_leave")
    /** C2S bool: the asked one's answer. */
    val ANSWER_PACKET: class_2960 = TvdVampires.id("realm_answer")

    private const val ACT_BACK = 0
    private const val ACT_GO_TO = 1
    private const val ACT_RELEASE = 2
    private const val ACT_POSSESS = 3
    private const val ACT_DIMENSION = 4

    private const val STATE_NONE = 0
    private const val STATE_HELD = 1
    private const val STATE_OWN = 2

    /** Width of one realm along x; each realm keeps to its own slice of the dimension. */
    private const val SPACING = 4096
    private const val FLOOR_Y = 100
    /** How far from the ghost an offer may be made. */
    private const val OFFER_REACH = 8.0
    private const val SWORD = "sword:"

    /** Where someone stood before a realm took them, to be put back there. */
    class Away(
        val dim: class_5321<class_1937>,
        val x: Double, val y: Double, val z: Double,
        val yaw: Float, val pitch: Float,
        val mode: Int,
    )

    /**
     * Saved realm indices of the owners and the return spots of everyone in a realm, so both
     * outlast a restart or a logout.
     */
    class Data : class_18() {
        val owners = LinkedHashMap<UUID, Int>()
        val away = LinkedHashMap<UUID, Away>()

        override fun method_75(tag: class_2487): class_2487 {
            val owned = class_2487()
            for ((id, index) in owners) owned.method_10569(id.toString(), index)
            tag.method_10566("Owners", owned)
            val spots = class_2487()
            for ((id, a) in away) spots.method_10566(id.toString(), class_2487().apply {
                method_10582("Dim", a.dim.method_29177().toString())
                method_10549("X", a.x); method_10549("Y", a.y); method_10549("Z", a.z)
                method_10548("Yaw", a.yaw); method_10548("Pitch", a.pitch)
                method_10569("Mode", a.mode)
            })
            tag.method_10566("Away", spots)
            return tag
        }

        companion object {
            fun load(tag: class_2487): Data {
                val d = Data()
                val owned = tag.method_10562("Owners")
                for (key in owned.method_10541()) d.owners[UUID.fromString(key)] = owned.method_10550(key)
                val spots = tag.method_10562("Away")
                for (key in spots.method_10541()) {
                    val t = spots.method_10562(key)
                    d.away[UUID.fromString(key)] = Away(
                        class_5321.method_29179(class_7924.field_41223, class_2960(t.method_10558("Dim"))),
                        t.method_10574("X"), t.method_10574("Y"), t.method_10574("Z"),
                        t.method_10583("Yaw"), t.method_10583("Pitch"), t.method_10550("Mode"),
                    )
                }
                return d
            }
        }
    }

    private fun data(server: MinecraftServer): Data =
        server.method_30002().method_17983().method_17924({ Data.load(it) }, { Data() }, "tvd-vampires_realms")

    /** A cut of the Phoenix Sword: who struck, with which stack, and when. */
    private class Cut(val by: UUID, val sword: class_1799, val at: Long)

    private val cuts = HashMap<UUID, Cut>()
    /** Owners in their own realm, and the body each left behind (null without one). */
    private val inside = HashMap<UUID, BodyEntity?>()
    /** Asked spirits and the owner who asks them. */
    private val asks = HashMap<UUID, UUID>()
    /** When each spirit went into a sword. */
    private val swordSince = HashMap<UUID, Long>()
    /** When each wielder last carried the sword. */
    private val carriedAt = HashMap<UUID, Long>()

    private fun tell(player: class_3222, key: String, vararg args: Any) {
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args).method_27692(class_124.field_1064), true)
    }

    private fun realmOf(player: class_1657): String = Vampirism.data(player).realm

    private fun ownerOf(player: class_1657): UUID? =
        realmOf(player).takeIf { it.isNotEmpty() && !it.startsWith(SWORD) }?.let { UUID.fromString(it) }

    private fun wielderOf(player: class_1657): UUID? =
        realmOf(player).takeIf { it.startsWith(SWORD) }?.let { UUID.fromString(it.removePrefix(SWORD)) }

    /* ********************************** */
    /*            Q U E R I E S           */
    /* ********************************** */

    /** A spirit held by a realm or a sword. */
    @JvmStatic
    fun held(player: class_1657): Boolean = realmOf(player).isNotEmpty()

    /** A spirit held in the Phoenix Sword, beyond resurrection. */
    @JvmStatic
    fun inSword(player: class_1657): Boolean = realmOf(player).startsWith(SWORD)

    /** The body an owner left behind on going into her realm. */
    fun bodyOf(id: UUID): BodyEntity? = inside[id]

    /** The realm slice an x coordinate lies in. */
    private fun region(x: Double): Int = Math.floorDiv(Math.round(x).toInt() + SPACING / 2, SPACING)

    /** Whether [player] is in the psychic dimension inside the region she owns. */
    @JvmStatic
    fun inOwn(player: class_1657): Boolean {
        if (player.method_37908().method_27983() != PSYCHIC) return false
        val server = player.method_5682() ?: return false
        val index = data(server).owners[player.method_5667()] ?: return false
        return region(player.method_23317()) == index
    }

    /** Whether [target] is in the psychic dimension in the same region as [player]. */
    @JvmStatic
    fun inRegionOf(player: class_1657, target: class_1297): Boolean =
        player.method_37908().method_27983() == PSYCHIC && target.method_37908() === player.method_37908() &&
            region(player.method_23317()) == region(target.method_23317())

    /** Command sources of an owner in her own realm work with operator rights. */
    @JvmStatic
    fun mindOperator(player: class_3222): Boolean = TvdConfig.MIND_COMMANDS.value && inOwn(player)

    /** Operator commands run in a realm reach only what is in that realm. */
    @JvmStatic
    fun <T> mindTargets(source: class_2168, list: List<T>): List<T> {
        val player = source.method_9228() as? class_3222 ?: return list
        if (!mindOperator(player)) return list
        return list.filter { it !is class_1297 || inRegionOf(player, it) }
    }

    /** Nobody in the psychic dimension earns advancements, if configured. */
    @JvmStatic
    fun earns(player: class_3222): Boolean =
        !(TvdConfig.MIND_NO_ADVANCEMENTS.value && player.method_37908().method_27983() == PSYCHIC)

    /* ********************************** */
    /*           T H E   S W O R D        */
    /* ********************************** */

    private fun addSoul(sword: class_1799, key: String) {
        val tag = sword.method_7948()
        tag.method_10569(key, tag.method_10550(key) + 1)
    }

    /**
     * A hit of the sword is remembered for its credit, and a knocked-out vampire is finished
     * with the phoenix_sword damage, which no knock-out withstands.
     */
    fun cut(stack: class_1799, target: class_1309, attacker: class_1309) {
        cuts[target.method_5667()] = Cut(attacker.method_5667(), stack, target.method_37908().method_8510())
        val down = (target is class_3222 && WitchDark.helpless(target)) || (target is VampireNpc && target.isKnockedOut)
        if (down && target.method_5805()) {
            target.field_6008 = 0
            target.method_5643(VampireCombat.source(target, VampireCombat.PHOENIX_SWORD, attacker), Float.MAX_VALUE)
        }
    }

    /** The wielder still has the sword about them. */
    fun carried(stack: class_1799, player: class_1657) {
        if (player.method_37908().field_9236) return
        carriedAt[player.method_5667()] = player.method_37908().method_8510()
    }

    /** A fresh cut, when the wielder is still online. */
    private fun freshCut(server: MinecraftServer, victim: class_1309): Pair<class_3222, class_1799>? {
        val cut = cuts[victim.method_5667()] ?: return null
        if (victim.method_37908().method_8510() - cut.at > TvdConfig.PHOENIX_CREDIT_SECONDS.value * 20L) return null
        val wielder = server.method_3760().method_14602(cut.by) ?: return null
        return wielder to cut.sword
    }

    /** Credit for a death with no attacker of its own: the sword that cut the player lately. */
    fun swordCredit(player: class_3222, source: class_1282?): Pair<class_1309, class_1799>? =
        freshCut(player.field_13995, player)

    /**
     * A creature dying of the sword (its last cut fresh, or its killer holding the sword) gives
     * the blade an NPC soul and is not brought back.
     */
    fun claims(entity: class_1309): Boolean {
        if (entity is class_1657 || !TvdConfig.PHOENIX_SOULS.value) return false
        val server = entity.method_5682() ?: return false
        val killer = entity.method_6124()
        val sword = killer?.method_6047()?.takeIf { it.method_31574(ModItems.PHOENIX_SWORD) }
            ?: freshCut(server, entity)?.second
            ?: return false
        cuts.remove(entity.method_5667())
        addSoul(sword, "tvd-vampires:SoulsNpc")
        return true
    }

    /**
     * A crossing spirit who was a vampire and fell to the sword goes into it; one killed by an
     * expressionist is asked into her realm.
     */
    fun crossed(survivor: class_3222, killer: class_1309?, wasVampire: Boolean, weapon: class_1799) {
        cuts.remove(survivor.method_5667())
        if (killer == null) return
        if (wasVampire && TvdConfig.PHOENIX_SOULS.value && weapon.method_31574(ModItems.PHOENIX_SWORD)) {
            addSoul(weapon, "tvd-vampires:SoulsPlayers")
            Vampirism.data(survivor).realm = SWORD + killer.method_5667()
            swordSince[survivor.method_5667()] = survivor.method_37908().method_8510()
            carriedAt[killer.method_5667()] = survivor.method_37908().method_8510()
            tell(survivor, "phoenix_soul_taken", killer.method_5476())
            if (killer is class_3222) tell(killer, "phoenix_soul_gained", survivor.method_5476())
            survivor.method_7336(class_1934.field_9219)
            survivor.method_14224(killer)
            OtherSide.sync(survivor)
            return
        }
        if (killer is class_3222 && killer.method_5805() && TvdConfig.PSYCHIC_DIMENSION.value
            && TvdConfig.DIMENSION_CAPTURE.value && Psychics.expressionist(killer)) {
            val mine = Witchcraft.totalMagic(killer)
            val theirs = if (Witchcraft.data(survivor).witch) Witchcraft.totalMagic(survivor) else 0f
            if (theirs < mine * TvdConfig.DIMENSION_ASK_SHARE.value / 100f) take(survivor, killer)
            else ask(survivor, killer, true)
        }
    }

    /** Souls held for a wielder who died go free. */
    fun wielderDied(player: class_3222) {
        carriedAt.remove(player.method_5667())
        for (spirit in player.field_13995.method_3760().method_14571().toList()) {
            if (wielderOf(spirit) == player.method_5667()) free(spirit, "phoenix_soul_freed")
        }
    }

    /** A sword soul goes back to being a plain spirit. */
    private fun free(spirit: class_3222, why: String?) {
        Vampirism.data(spirit).realm = ""
        swordSince.remove(spirit.method_5667())
        if (spirit.method_14242() !== spirit) spirit.method_14224(spirit)
        if (why != null) tell(spirit, why)
        OtherSide.sync(spirit)
        OtherSide.retrack(spirit)
    }

    /** The player lives again: nothing holds them any more. */
    fun alive(player: class_3222) {
        asks.remove(player.method_5667())
        swordSince.remove(player.method_5667())
        val data = Vampirism.data(player)
        if (data.realm.isEmpty()) return
        data.realm = ""
        if (player.method_14242() !== player) player.method_14224(player)
        data(player.field_13995).let { if (it.away.remove(player.method_5667()) != null) it.method_80() }
        state(player)
    }

    /* ********************************** */
    /*            R E A L M S             */
    /* ********************************** */

    private fun level(server: MinecraftServer): class_3218? = server.method_3847(PSYCHIC)

    /** The owner's realm index, handing out the next free one on first use. */
    private fun index(server: MinecraftServer, owner: UUID): Int {
        val d = data(server)
        d.owners[owner]?.let { return it }
        val next = (d.owners.values.maxOrNull() ?: -1) + 1
        d.owners[owner] = next
        d.method_80()
        return next
    }

    private fun centre(index: Int): class_2338 = class_2338(index * SPACING, FLOOR_Y, 0)

    /** A floor of 9×9 under the centre of the realm, made once. */
    private fun floor(level: class_3218, at: class_2338) {
        for (dx in -4..4) for (dz in -4..4) {
            val p = at.method_10069(dx, -1, dz)
            if (level.method_8320(p).method_26215()) level.method_8501(p, class_2246.field_10499.method_9564())
        }
    }

    private fun remember(player: class_3222) {
        val d = data(player.field_13995)
        if (player.method_5667() in d.away) return
        d.away[player.method_5667()] = Away(
            player.method_37908().method_27983(),
            player.method_23317(), player.method_23318(), player.method_23321(),
            player.method_36454(), player.method_36455(),
            player.field_13974.method_14257().method_8379(),
        )
        d.method_80()
    }

    /** Puts [player] back where they were before the realm, or at the world spawn. */
    private fun putBack(player: class_3222, useSpot: Boolean) {
        val server = player.field_13995
        val d = data(server)
        val spot = d.away.remove(player.method_5667())
        d.method_80()
        val level = spot?.let { server.method_3847(it.dim) }
        if (spot != null && level != null && useSpot) {
            player.method_14251(level, spot.x, spot.y, spot.z, spot.yaw, spot.pitch)
        } else {
            val home = server.method_30002()
            val at = home.method_43126()
            player.method_14251(home, at.method_10263() + 0.5, at.method_10264().toDouble(), at.method_10260() + 0.5, 0f, 0f)
        }
        if (spot != null) player.method_7336(class_1934.method_8384(spot.mode))
        player.field_6017 = 0f
    }

    /** The DIMENSION ability: into her realm, or, inside it, the menu of those held there. */
    fun ability(player: class_3222): Boolean {
        if (!TvdConfig.PSYCHIC_DIMENSION.value || !Psychics.expressionist(player)) return false
        if (inOwn(player)) {
            menu(player)
            return true
        }
        return enter(player)
    }

    private fun enter(player: class_3222): Boolean {
        if (OtherSide.isSpirit(player) || held(player) || inside.containsKey(player.method_5667()) || !player.method_5805() || player.method_7325()) return false
        val server = player.field_13995
        val level = level(server) ?: run {
            tell(player, "realm_missing")
            return false
        }
        val at = centre(index(server, player.method_5667()))
        remember(player)
        // Like a projection, the body may stay behind in a trance.
        val body = if (TvdConfig.MIND_KEEPS_BODY.value) ModEntities.BODY.method_5883(player.method_51469())?.apply {
            method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), 0f)
            setOwner(player, 1)
            player.method_51469().method_8649(this)
        } else null
        inside[player.method_5667()] = body
        player.method_5848()
        floor(level, at)
        player.method_14251(level, at.method_10263() + 0.5, at.method_10264().toDouble(), at.method_10260() + 0.5, player.method_36454(), 0f)
        // Game mode id 1 is creative.
        player.method_7336(if (TvdConfig.MIND_CREATIVE.value) class_1934.method_8384(1) else class_1934.field_9215)
        player.field_6017 = 0f
        tell(player, "realm_entered")
        state(player)
        return true
    }

    /** The owner goes back to the world, and everyone she holds goes back to the Other Side. */
    fun leave(owner: class_3222, why: String?) {
        if (!inside.containsKey(owner.method_5667())) return
        val body = inside.remove(owner.method_5667())
        Possession.release(owner, null)
        for (spirit in owner.field_13995.method_3760().method_14571().toList()) {
            if (ownerOf(spirit) == owner.method_5667()) release(spirit, "realm_owner_gone")
        }
        asks.values.removeAll { it == owner.method_5667() }
        // With her body left behind she wakes in it; otherwise where she went in, if so configured.
        if (body != null) {
            owner.method_14251(body.method_37908() as class_3218, body.method_23317(), body.method_23318(), body.method_23321(), body.method_36454(), 0f)
            data(owner.field_13995).let { d -> d.away[owner.method_5667()]?.let { owner.method_7336(class_1934.method_8384(it.mode)) }; d.away.remove(owner.method_5667()); d.method_80() }
            owner.field_6017 = 0f
            body.method_31472()
        } else putBack(owner, TvdConfig.MIND_RETURN_SPOT.value)
        if (why != null) tell(owner, why)
        state(owner)
    }

    /** A struck body in trance calls its owner out of her realm, and the blow lands on her. */
    fun bodyStruck(spirit: class_3222, source: class_1282, amount: Float): Boolean {
        if (inside[spirit.method_5667()] == null) return false
        leave(spirit, "realm_body_struck")
        spirit.field_6008 = 0
        spirit.method_5643(source, amount)
        return true
    }

    /** Lists the spirits held in, and being asked to, the owner's realm. */
    private fun menu(owner: class_3222) {
        val server = owner.field_13995
        val rows = ArrayList<Triple<String, UUID, Boolean>>()
        for (p in server.method_3760().method_14571()) {
            if (ownerOf(p) == owner.method_5667()) rows += Triple(p.method_7334().name, p.method_5667(), false)
            else if (asks[p.method_5667()] == owner.method_5667()) rows += Triple(p.method_7334().name, p.method_5667(), true)
        }
        val buf = PacketByteBufs.create()
        buf.method_10804(rows.size)
        for ((name, id, asking) in rows) {
            buf.method_10814(name)
            buf.method_10797(id)
            buf.writeBoolean(asking)
        }
        ServerPlayNetworking.send(owner, MENU_PACKET, buf)
    }

    private fun ask(spirit: class_3222, owner: class_3222, died: Boolean) {
        asks[spirit.method_5667()] = owner.method_5667()
        val buf = PacketByteBufs.create()
        buf.method_10814(owner.method_7334().name)
        buf.writeBoolean(died)
        ServerPlayNetworking.send(spirit, ASK_PACKET, buf)
        tell(owner, "realm_asked", spirit.method_5476())
    }

    /** Takes a spirit into the owner's realm, beside her when she is there. */
    private fun take(spirit: class_3222, owner: class_3222) {
        if (!OtherSide.isSpirit(spirit) || held(spirit)) return
        val server = spirit.field_13995
        val level = level(server) ?: return
        val at = centre(index(server, owner.method_5667()))
        asks.remove(spirit.method_5667())
        remember(spirit)
        Vampirism.data(spirit).realm = owner.method_5667().toString()
        floor(level, at)
        if (inOwn(owner)) spirit.method_14251(level, owner.method_23317(), owner.method_23318(), owner.method_23321(), spirit.method_36454(), 0f)
        else spirit.method_14251(level, at.method_10263() + 0.5, at.method_10264().toDouble(), at.method_10260() + 0.5, spirit.method_36454(), 0f)
        spirit.method_7336(class_1934.field_9216)
        spirit.field_6017 = 0f
        tell(spirit, "realm_taken", owner.method_5476())
        tell(owner, "realm_took", spirit.method_5476())
        state(spirit)
        OtherSide.sync(spirit)
        for (other in server.method_3760().method_14571()) OtherSide.sightings(other)
        OtherSide.retrack(spirit)
    }

    /** A held spirit goes back to the Other Side where it was taken from. */
    private fun release(spirit: class_3222, why: String?) {
        if (ownerOf(spirit) == null) return
        Vampirism.data(spirit).realm = ""
        putBack(spirit, true)
        spirit.method_7336(class_1934.field_9219)
        if (why != null) tell(spirit, why)
        state(spirit)
        OtherSide.sync(spirit)
        for (other in spirit.field_13995.method_3760().method_14571()) OtherSide.sightings(other)
        OtherSide.retrack(spirit)
    }

    private fun state(player: class_3222) {
        val value = when {
            inside.containsKey(player.method_5667()) -> STATE_OWN
            ownerOf(player) != null -> STATE_HELD
            else -> STATE_NONE
        }
        ServerPlayNetworking.send(player, STATE_PACKET, PacketByteBufs.create().also { it.method_10804(value) })
    }

    private fun act(owner: class_3222, action: Int, who: UUID) {
        if (action == ACT_DIMENSION) {
            ability(owner)
            return
        }
        if (!inOwn(owner)) return
        val target = owner.field_13995.method_3760().method_14602(who)
        when (action) {
            ACT_BACK -> leave(owner, null)
            ACT_GO_TO -> if (target != null && inRegionOf(owner, target))
                owner.method_14251(owner.method_51469(), target.method_23317(), target.method_23318(), target.method_23321(), owner.method_36454(), owner.method_36455())
            ACT_RELEASE -> if (target != null && ownerOf(target) == owner.method_5667()) release(target, "realm_released")
                else if (asks[who] == owner.method_5667()) asks.remove(who)
            ACT_POSSESS -> if (TvdConfig.MIND_POSSESSION.value && target != null && inRegionOf(owner, target))
                Possession.start(owner, target, 0.0, 5)
        }
    }

    /* ********************************** */
    /*               T I C K              */
    /* ********************************** */

    private fun tick(server: MinecraftServer) {
        if (server.method_3780() % 20 != 0) return
        val players = server.method_3760().method_14571().toList()
        for (player in players) {
            val id = player.method_5667()
            // An owner who has left the dimension by other means is out of her realm.
            if (inside.containsKey(id) && player.method_37908().method_27983() != PSYCHIC) {
                inside.remove(id)?.method_31472()
                for (spirit in players) if (ownerOf(spirit) == id) release(spirit, "realm_owner_gone")
                data(server).let { if (it.away.remove(id) != null) it.method_80() }
                state(player)
            }
            val owner = ownerOf(player)
            if (owner != null) {
                // Held spirits go back when their owner is gone or they have left her realm.
                val her = server.method_3760().method_14602(owner)
                if (her == null || !inside.containsKey(owner) || player.method_37908().method_27983() != PSYCHIC) {
                    release(player, "realm_owner_gone")
                } else if (player.field_13974.method_14257() != class_1934.field_9216) {
                    player.method_7336(class_1934.field_9216)
                }
            }
            val wielder = wielderOf(player)
            if (wielder != null) {
                val now = player.method_37908().method_8510()
                val since = swordSince.getOrPut(id) { now }
                val free = TvdConfig.PHOENIX_FREE_MINUTES.value
                val escape = TvdConfig.PHOENIX_ESCAPE_SECONDS.value * 20L
                val holder = server.method_3760().method_14602(wielder)
                when {
                    free > 0 && now - since >= free * 1200L -> free(player, "phoenix_soul_freed")
                    escape > 0 && now - (carriedAt[wielder] ?: since) >= escape -> free(player, "phoenix_soul_escaped")
                    else -> {
                        // The soul watches through its wielder's eyes while the wielder is about.
                        if (player.field_13974.method_14257() != class_1934.field_9219) player.method_7336(class_1934.field_9219)
                        if (holder != null && player.method_14242() !== holder) player.method_14224(holder)
                    }
                }
            }
        }
        // Cuts past any credit are forgotten.
        val now = server.method_30002().method_8510()
        cuts.values.removeAll { now - it.at > TvdConfig.PHOENIX_CREDIT_SECONDS.value * 20L }
    }

    /* ********************************** */
    /*           R E G I S T E R          */
    /* ********************************** */

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { tick(it) }
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            server.execute { state(handler.field_14140) }
        }
        // An owner who logs out comes back out of her realm first.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            leave(handler.field_14140, null)
            asks.remove(handler.field_14140.method_5667())
        }
        ServerLifecycleEvents.SERVER_STOPPING.register { server ->
            for (player in server.method_3760().method_14571().toList()) leave(player, null)
            inside.clear(); asks.clear(); cuts.clear(); swordSince.clear(); carriedAt.clear()
        }
        ServerPlayNetworking.registerGlobalReceiver(ACTION_PACKET) { server, player, _, buf, _ ->
            val action = buf.method_10816()
            val who = buf.method_10790()
            server.execute { act(player, action, who) }
        }
        ServerPlayNetworking.registerGlobalReceiver(OFFER_PACKET) { server, player, _, buf, _ ->
            val id = buf.method_10816()
            server.execute {
                if (!TvdConfig.PSYCHIC_DIMENSION.value || !Psychics.expressionist(player) || !player.method_5805()) return@execute
                val ghost = player.method_37908().method_8469(id) as? class_3222 ?: return@execute
                if (!OtherSide.isSpirit(ghost) || held(ghost) || ghost.method_5739(player) > OFFER_REACH) return@execute
                ask(ghost, player, false)
            }
        }
        ServerPlayNetworking.registerGlobalReceiver(ANSWER_PACKET) { server, player, _, buf, _ ->
            val yes = buf.readBoolean()
            server.execute {
                val owner = asks.remove(player.method_5667())?.let { server.method_3760().method_14602(it) } ?: return@execute
                if (yes) take(player, owner) else tell(owner, "realm_refused", player.method_5476())
            }
        }
        ServerPlayNetworking.registerGlobalReceiver(LEAVE_PACKET) { server, player, _, _, _ ->
            server.execute { release(player, "realm_left") }
        }
    }
}
