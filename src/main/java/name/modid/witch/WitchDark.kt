/*
 * Runs three server-side witch mechanics that share one end-of-tick hook: timed sacrifice drains
 * kept in a map keyed by the witch's UUID, immortal links stored in each witch's Witchcraft data,
 * and phoenix scars stored as an entity tag. drain starts a drain and tickDrains advances every
 * active one each tick, moving victim health and blood into the witch's magic until a stop
 * condition ends it. link and unlink write the link fields, keepsAlive spends a lethal hit on a
 * linked witch, and died plus the every-100-tick tickLinks break links whose immortal is dead,
 * cured or daggered too long. Scars are added by scar, passed on by moveScar, burned by tickScars
 * near sword holders and listed to a client on request by sendScars.
 */
package name.modid.witch

import java.util.UUID

import kotlin.math.roundToInt

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.PhoenixSwordItem
import name.modid.vampire.Blood
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireNpc
import name.modid.vampire.VampireStates
import name.modid.vampire.Vampirism
import name.modid.werewolf.Werewolfism

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1282
import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8103
import net.minecraft.server.MinecraftServer

/**
 * Dark witchcraft: **sacrifice** drains a victim for magic, **immortal
 * links** bind a witch to a vampire and keep the witch from dying, and
 * **phoenix scars** mark vampires for those holding the Phoenix Sword.
 */
object WitchDark {

    // ---- Sacrifice -----------------------------------------------------

    private class Drain(
        val witch: class_3222,
        val victim: class_3222,
        val until: Long,
        var next: Long,
        /** Magic gained so far. */
        var taken: Float = 0f
    )

    /**
     * Active drains keyed by the witch's UUID, so a witch has at most one entry and a new drain
     * replaces the earlier one, while a single victim may appear in several.
     */
    private val drains = HashMap<UUID, Drain>()

    /**
     * True only for a vampire in Vampirism state 1.
     */
    fun helpless(victim: class_3222): Boolean =
        Vampirism.isVampire(victim) && Vampirism.hasState(victim, VampireStates.DESICCATED)

    /**
     * Starts the witch's drain on the victim, lasting SACRIFICE_SECONDS in world ticks with the
     * first bleed 10 ticks in: 8 seconds gives until = now + 160 and next = now + 10. The gesture
     * and the victim's pose are given the same tick count, so the visuals run for the length of
     * the drain.
     */
    fun drain(witch: class_3222, victim: class_3222) {
        val world = witch.method_51469()
        val seconds = TvdConfig.SACRIFICE_SECONDS.value.toDouble()
        drains[witch.method_5667()] = Drain(
            witch, victim,
            until = world.method_8510() + (seconds * 20).toLong(),
            next = world.method_8510() + 10
        )
        SpellCasting.gesture(witch, 2, (seconds * 20).roundToInt(), 0x800020, victim)
        // The victim stands sacrificed.
        SpellFx.pose(victim, SpellFx.POSE_CLUTCH, (seconds * 20).roundToInt(), witch)
        world.method_43128(
            null,
            victim.method_23317(),
            victim.method_23318(),
            victim.method_23321(),
            class_3417.field_15163,
            class_3419.field_15248,
            0.5f,
            0.6f
        )
        victim.method_43496(
            class_2561.method_43469("message.tvd-vampires.sacrifice_you", witch.method_5476())
                .method_27692(class_124.field_1079)
        )
    }

    /**
     * Advances every drain once per server tick; the explicit iterator lets finished drains be
     * removed while the map is walked. A drain ends when either side is dead or removed, the
     * victim is in another world, they are more than 12 blocks apart (squared distance 144), the
     * time is up, or nothing more can be taken.
     */
    private fun tickDrains() {
        val iterator = drains.values.iterator()
        while (iterator.hasNext()) {
            val d = iterator.next()
            val witch = d.witch
            val victim = d.victim
            val world = witch.method_51469()
            val now = world.method_8510()
            // The last test matches the clamps below: at health 2 or less both bleed and the blood
            // share are zero once blood is also at 1 or less, so the drain stops instead of
            // idling.
            val ended = !witch.method_5805() || witch.method_31481() || !victim.method_5805() ||
                victim.method_31481() || victim.method_37908() !== world ||
                victim.method_5858(witch) > 144.0 || now >= d.until ||
                (victim.method_6032() <= 2f && Blood.get(victim) <= 1f)
            if (ended) {
                iterator.remove()
                SpellCasting.endGesture(witch)
                // A pose length of 0 clears the sacrifice pose, done only for a living victim; the
                // witch then gets the total magic gained, rounded.
                if (victim.method_5805()) SpellFx.pose(victim, SpellFx.POSE_CLUTCH, 0, witch)
                witch.method_7353(
                    class_2561.method_43469(
                        "message.tvd-vampires.sacrifice_done",
                        victim.method_5476(),
                        d.taken.roundToInt()
                    ),
                    true
                )
                continue
            }
            // Between bleeds the drain only waits; each bleed schedules the next 20 ticks later,
            // so magic arrives about once a second.
            if (now < d.next) continue
            d.next = now + 20

            // Bleed the victim and feed the witch's magic, but leave
            // the victim at least 2 health and 1 blood.
            val bleed = minOf(TvdConfig.SACRIFICE_HEALTH.value.toDouble().toFloat(), (victim.method_6032() - 2f).coerceAtLeast(0f))
            // Health taken is SACRIFICE_HEALTH capped at what sits above 2, and blood taken is at
            // most 1 and only what sits above 1: with SACRIFICE_HEALTH 4, health 5 and blood 1.5,
            // bleed is 3 and blood 0.5.
            val blood = minOf(1f, (Blood.get(victim) - 1f).coerceAtLeast(0f))
            if (bleed > 0) WitchMagic.bleedFor(victim, bleed)
            if (blood > 0f) Blood.set(victim, Blood.get(victim) - blood)
            // Each health point is worth 3 and each blood point 10, scaled by SACRIFICE_MAGIC as a
            // percentage: bleed 3 and blood 0.5 at 50 give (9 + 5) × 50 / 100 = 7 magic.
            val gain =
                (bleed * 3f + blood * 10f) * TvdConfig.SACRIFICE_MAGIC.value.toFloat() / 100f
            // taken counts the full gain even when the cap below stores less, so the closing
            // message reports what was drawn, not what was kept.
            d.taken += gain
            val data = Witchcraft.data(witch)
            data.magic = (data.magic + gain).coerceAtMost(Witchcraft.maxMagic(witch))
            Witchcraft.sync(witch)

            // Endpoints sit at 60% of the victim's height and 1.2 blocks above the witch's feet,
            // so the beam and particles run between their bodies; all of these effects repeat on
            // every bleed.
            val fromVictim = victim.method_19538().method_1031(0.0, victim.method_17682() * 0.6, 0.0)
            val toWitch = witch.method_19538().method_1031(0.0, 1.2, 0.0)
            SpellFx.send(
                world, 0, 0x900018,
                fromVictim, toWitch, 0f, 22, victim, witch
            )
            // The victim pales as their blood burns away.
            SpellFx.hazeOn(victim, 12, 0x900018, 1.2f, 22, 0.0, victim.method_17682() * 0.6, 0.0)
            SpellFx.screen(victim, 1, 0x900018, 24, 0.7f)
            SpellFx.aura(witch, 0x900018, 22)
            world.method_14199(
                class_2398.field_23114,
                fromVictim.field_1352,
                fromVictim.field_1351,
                fromVictim.field_1350,
                4,
                0.2,
                0.3,
                0.2,
                0.02
            )
        }
    }

    // ---- Immortal links --------------------------------------------------

    fun linked(player: class_1657): Boolean {
        // A link counts only while the player is still a witch; link data left after losing
        // witchhood reads as unlinked here until tickLinks clears it.
        val data = Witchcraft.data(player)
        return data.witch && data.linkedTo != null
    }

    /** `null` if [witch] can link [immortal]; otherwise the
     *  `message.tvd-vampires.<key>` suffix and its arguments. */
    fun linkRefusal(witch: class_3222, immortal: class_1309): Pair<String, Array<Any>>? {
        val data = Witchcraft.data(witch)
        val now = witch.method_37908().method_8510()
        val original = (immortal is class_1657 && Vampirism.isOriginal(immortal)) ||
            (immortal is VampireNpc && immortal.isOriginal())
        // Checks run in a fixed order and the first failure is reported: not a vampire, already
        // linked, still in the cooldown, too little total magic, then an original that needs an
        // elder witch. The cooldown remainder is shown in days with one decimal, so 36000 ticks
        // left prints 1.5.
        return when {
            !isVampire(immortal) -> "spell_not_vampire" to emptyArray()
            data.linkedTo != null -> "immortal_link_already" to arrayOf<Any>(data.linkedName)
            data.linkAgainAt > now ->
                "immortal_link_wait" to arrayOf<Any>(
                    "%.1f".format((data.linkAgainAt - now) / 24000.0)
                )
            // Total magic is compared with the configured cost truncated to an integer, and the
            // message carries the cost as configured plus the rounded total.
            Witchcraft.totalMagic(witch) < TvdConfig.IMMORTAL_LINK_MAGIC.value.toInt() ->
                "spell_needs_magic" to arrayOf<Any>(
                    TvdConfig.IMMORTAL_LINK_MAGIC.value,
                    Witchcraft.totalMagic(witch).roundToInt()
                )
            original && !WitchElders.elder(witch) -> "immortal_link_elder" to emptyArray()
            else -> null
        }
    }

    /** Whether [immortal] may be linked without consent: weak enough,
     *  an original outranked by an elder [witch], or helpless. */
    fun linkForced(immortal: class_1309, witch: class_3222? = null): Boolean {
        // First rule: method_6032 at or below IMMORTAL_LINK_HEALTH percent of method_6063 forces
        // the link; at 25 percent with 40, a value of 10 or less qualifies.
        if (immortal.method_6032() <= immortal.method_6063() *
            TvdConfig.IMMORTAL_LINK_HEALTH.value.toFloat() / 100f
        ) return true
        // The elder rule applies only when a witch is given, is an elder and
        // ELDER_FORCE_LINK_LEVELS is above 0, and covers originals only: with the setting 3 and a
        // witch at level 10, an original at level 7 or lower is forced.
        if (witch != null && WitchElders.elder(witch) && TvdConfig.ELDER_FORCE_LINK_LEVELS.value.toInt() > 0) {
            val level = when {
                immortal is class_1657 && Vampirism.isOriginal(immortal) ->
                    Vampirism.data(immortal).level
                immortal is VampireNpc && immortal.isOriginal() -> immortal.vampireLevel
                else -> null
            }
            if (level != null && level <= Witchcraft.data(witch).level -
                TvdConfig.ELDER_FORCE_LINK_LEVELS.value.toInt()
            ) return true
        }
        // Last rule: a player must be in Vampirism state 643119, a vampire NPC knocked out,
        // desiccated or staked; any other entity is not forced.
        return if (immortal is class_3222)
            Vampirism.hasState(immortal, 643119)
        else if (immortal is VampireNpc) immortal.isKnockedOut || immortal.isDesiccated || immortal.isStaked
        else false
    }

    /**
     * Writes the link without checking anything itself; the checks live in linkRefusal and
     * linkForced. The name is kept as a plain string so later messages can name the immortal, and
     * the daggered timer starts from 0 for tickLinks.
     */
    fun link(witch: class_3222, immortal: class_1309) {
        val data = Witchcraft.data(witch)
        data.linkedTo = immortal.method_5667()
        data.linkedName = immortal.method_5476().string
        data.linkedOriginal = (immortal is class_1657 && Vampirism.isOriginal(immortal)) ||
            (immortal is VampireNpc && immortal.isOriginal())
        data.linkDaggeredSince = 0L
        val world = witch.method_51469()
        // The binding is struck with light — and felt by both souls.
        val toWitch = witch.method_19538().method_1031(0.0, 1.2, 0.0)
        val toImmortal = immortal.method_19538().method_1031(0.0, immortal.method_17682() * 0.6, 0.0)
        SpellFx.send(world, 0, 0xFFD080, toWitch, toImmortal, 0f, 50, witch, immortal)
        SpellFx.aura(witch, 0xFFD080, 60)
        SpellFx.aura(immortal, 0xFFD080, 60)
        SpellFx.hazeOn(witch, 11, 0xFFD080, 1.6f, 50)
        world.method_43128(
            null,
            witch.method_23317(),
            witch.method_23318(),
            witch.method_23321(),
            class_3417.field_14703,
            class_3419.field_15248,
            1f,
            0.6f
        )
        world.method_43128(
            null,
            witch.method_23317(),
            witch.method_23318(),
            witch.method_23321(),
            class_3417.field_14931,
            class_3419.field_15248,
            0.5f,
            0.6f
        )
        witch.method_43496(
            class_2561.method_43469("message.tvd-vampires.immortal_link_made", immortal.method_5476())
                .method_27692(class_124.field_1065)
        )
        // Only a player immortal gets a message; an NPC gets the visual effects alone.
        if (immortal is class_3222) {
            immortal.method_43496(
                class_2561.method_43469("message.tvd-vampires.immortal_link_you", witch.method_5476())
                    .method_27692(class_124.field_1065)
            )
        }
        Witchcraft.sync(witch)
    }

    /**
     * Clears every link field and tells the witch with message key message.tvd-vampires.<why> and
     * the stored name, returning early when no link is set so repeated calls do nothing. With
     * wait, relinking is barred for IMMORTAL_LINK_DAYS days: 2 days sets linkAgainAt to now +
     * 48000.
     */
    fun unlink(witch: class_3222, why: String, wait: Boolean) {
        val data = Witchcraft.data(witch)
        if (data.linkedTo == null) return
        // The name is read before the fields are cleared because the message needs it.
        val name = data.linkedName
        data.linkedTo = null
        data.linkedName = ""
        data.linkedOriginal = false
        data.linkDaggeredSince = 0L
        if (wait) {
            data.linkAgainAt = witch.method_37908().method_8510() +
                TvdConfig.IMMORTAL_LINK_DAYS.value.toLong() * 24000L
        }
        witch.method_43496(
            class_2561.method_43469("message.tvd-vampires.$why", name).method_27692(class_124.field_1061)
        )
        witch.method_17356(
            class_3417.field_19344,
            class_3419.field_15248,
            1f,
            0.6f
        )
        SpellFx.screen(witch, 1, 0xFFD080, 40, 1f)
        Witchcraft.sync(witch)
    }

    /** Whether an immortal link keeps a linked witch alive through
     *  [source]: if so the witch is knocked out and weakened instead. */
    fun keepsAlive(entity: class_1309, source: class_1282): Boolean {
        // Only a linked witch player is saved, and a source carrying the class_8103.field_42242
        // tag is let through.
        if (entity !is class_3222 || !linked(entity)) return false
        if (source.method_48789(class_8103.field_42242)) return false
        val original = Witchcraft.data(entity).linkedOriginal
        // Knockout lasts IMMORTAL_LINK_KNOCKOUT seconds, halved for an original, never under 40
        // ticks: 10 seconds gives 200 ticks, or 100 for an original; 3 seconds for an original
        // gives 30, raised to 40.
        val ticks = (TvdConfig.IMMORTAL_LINK_KNOCKOUT.value.toDouble() * 20 *
            if (original) 0.5 else 1.0)
            .roundToInt().coerceAtLeast(40)
        // A link to an original halves the knockout but weakens harder.
        entity.method_6033(1f)
        VampireConditions.knockOut(entity, ticks, true)
        // The effect lasts 100 ticks past the knockout, with amplifier 2 for an original link and
        // 1 otherwise.
        entity.method_6092(
            class_1293(
                class_1294.field_5924,
                ticks + 100,
                if (original) 2 else 1,
                false,
                false,
                false
            )
        )
        entity.method_5646()
        SpellFx.aura(entity, 0xFFD080, 40)
        entity.method_7353(
            class_2561.method_43469("message.tvd-vampires.immortal_link_saved", Witchcraft.data(entity).linkedName),
            true
        )
        return true
    }

    /** The immortal died — every link to them is gone too. */
    private fun died(entity: class_1309) {
        // Runs for every entity death and does nothing without a server. Only online players are
        // scanned, and each whose linkedTo matches the dead entity's UUID is unlinked with the
        // cooldown.
        val server = entity.method_5682() ?: return
        for (witch in server.method_3760().method_14571()) {
            if (Witchcraft.data(witch).linkedTo == entity.method_5667()) {
                unlink(witch, "immortal_link_broken", wait = true)
            }
        }
    }

    /**
     * Runs every 100 ticks over online players with a link. One who is no longer a witch loses it
     * with no cooldown; an immortal found but no longer a vampire breaks it with the cooldown. A
     * UUID lookup that comes back null is skipped and the link kept.
     */
    private fun tickLinks(server: MinecraftServer) {
        for (witch in server.method_3760().method_14571()) {
            val data = Witchcraft.data(witch)
            val id = data.linkedTo ?: continue
            if (!data.witch) {
                unlink(witch, "immortal_link_lost", wait = false)
                continue
            }
            val immortal = server.method_3760().method_14602(id) ?: continue
            if (!Vampirism.isVampire(immortal)) {
                unlink(witch, "immortal_link_broken", wait = true)
                continue
            }
            // A link to a daggered original breaks after a day of it.
            if (data.linkedOriginal && Vampirism.data(immortal).daggered) {
                val now = witch.method_37908().method_8510()
                // linkDaggeredSince 0 means not yet timing: the first check that sees the dagger
                // stamps the time and the link breaks once 24000 ticks have passed, up to 100
                // ticks late since checks are 100 ticks apart.
                if (data.linkDaggeredSince == 0L) data.linkDaggeredSince = now
                else if (now - data.linkDaggeredSince >= 24000L) {
                    unlink(witch, "immortal_link_daggered", wait = false)
                }
            } else {
                // Any check without the dagger resets the timer, so the day of daggering must be
                // unbroken.
                data.linkDaggeredSince = 0L
            }
        }
    }

    // ---- Phoenix scars -------------------------------------------------

    const val SCAR_TAG = "tvd_phoenix_scar"

    /**
     * A scar is nothing but the SCAR_TAG entry in the entity's tag set.
     */
    fun scarred(entity: class_1309): Boolean = entity.method_5752().contains(SCAR_TAG)

    /**
     * Scars only vampires not already scarred and returns false otherwise, so a second hit adds
     * nothing. The tag is added before the world check, so outside a server world it still returns
     * true with no effects; a scarred player and a scarring player each get a message.
     */
    fun scar(victim: class_1309, by: class_1309?): Boolean {
        if (!isVampire(victim) || scarred(victim)) return false
        victim.method_5780(SCAR_TAG)
        val world = victim.method_37908() as? class_3218 ?: return true
        world.method_14199(
            class_2398.field_11240,
            victim.method_23317(),
            victim.method_23323(0.7),
            victim.method_23321(),
            16,
            0.2,
            0.2,
            0.2,
            0.02
        )
        world.method_43128(
            null,
            victim.method_23317(),
            victim.method_23318(),
            victim.method_23321(),
            class_3417.field_15013,
            class_3419.field_15248,
            0.8f,
            1.4f
        )
        SpellFx.hazeOn(
            victim,
            12,
            0xFF7020,
            1f,
            30,
            0.0,
            victim.method_17682() * 0.7,
            0.0
        )
        SpellFx.screen(victim, 1, 0xFF7020, 40, 1f)
        (victim as? class_3222)?.method_43496(
            class_2561.method_43471("message.tvd-vampires.phoenix_scarred").method_27692(class_124.field_1065)
        )
        (by as? class_3222)?.method_7353(
            class_2561.method_43469("message.tvd-vampires.phoenix_marked", victim.method_5476()),
            true
        )
        return true
    }

    /** Moves the phoenix scar from [from] to [to]. */
    fun moveScar(from: class_1309, to: class_1309) {
        // Moves the tag without checking that from had it or that to is a vampire; effects and
        // messages follow only when from is in a server world.
        from.method_5738(SCAR_TAG)
        to.method_5780(SCAR_TAG)
        val world = from.method_37908() as? class_3218 ?: return
        val mid = from.method_19538().method_1031(0.0, from.method_17682() * 0.7, 0.0)
        val target = to.method_19538().method_1031(0.0, to.method_17682() * 0.7, 0.0)
        SpellFx.send(world, 0, 0xFF7020, mid, target, 0f, 30, from, to)
        SpellFx.hazeOn(to, 12, 0xFF7020, 1f, 30, 0.0, to.method_17682() * 0.7, 0.0)
        SpellFx.screen(to, 1, 0xFF7020, 40, 1f)
        SpellFx.screen(from, 0, 0xFFE0C0, 30, 0.6f)
        (from as? class_3222)?.method_43496(
            class_2561.method_43469("message.tvd-vampires.phoenix_scar_gone", to.method_5476())
                .method_27692(class_124.field_1065)
        )
        (to as? class_3222)?.method_43496(
            class_2561.method_43469("message.tvd-vampires.phoenix_scar_taken", from.method_5476())
                .method_27692(class_124.field_1065)
        )
    }

    /** Sends a Phoenix Sword holder the scarred living entities of
     *  every world, nearest first. */
    private fun sendScars(player: class_3222) {
        // Answers only while the requester holds the Phoenix Sword in either hand; otherwise no
        // reply is sent.
        if (!holdsSword(player)) return
        val marked = mutableListOf<class_1309>()
        // Every world's entities are walked, keeping living scarred ones other than the requester.
        for (level in player.field_13995.method_3738()) {
            level.method_27909().forEach {
                if (it is class_1309 && it !== player && it.method_5805() && scarred(it)) marked += it
            }
        }
        // Nearest first; at most 64 are sent.
        marked.sortBy { if (it.method_37908() === player.method_37908()) it.method_5858(player) else Double.MAX_VALUE }
        // The sort places entities in other worlds last through Double.MAX_VALUE, and the count
        // written is capped at 64 to match take(64), so the client reads exactly that many
        // records.
        val buf = PacketByteBufs.create()
        buf.method_10804(marked.size.coerceAtMost(64))
        // Each record is the name, a kind number (1 for a hybrid player, 0 for any other player, 2
        // for a non-player), the world's identifier string, then the position.
        for (e in marked.take(64)) {
            buf.method_10814(e.method_5476().string)
            buf.method_10804(
                when {
                    e is class_1657 && Werewolfism.isHybrid(e) -> 1
                    e is class_1657 -> 0
                    else -> 2
                }
            )
            buf.method_10814(e.method_37908().method_27983().method_29177().toString())
            buf.method_10807(e.method_24515())
        }
        ServerPlayNetworking.send(player, SCARS_PACKET, buf)
    }

    /**
     * One channel carries both the client's request and the server's reply.
     */
    val SCARS_PACKET: class_2960 = TvdVampires.id("phoenix_scars")

    /**
     * Call once at startup to hook the server tick, deaths and scar requests. Drains advance every
     * tick, while links and scar burns run when the server tick counter is a multiple of 100.
     */
    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            if (drains.isNotEmpty()) tickDrains()
            if (server.method_3780() % 100 == 0) {
                tickLinks(server)
                tickScars(server)
            }
        }
        ServerLivingEntityEvents.AFTER_DEATH.register { entity, _ -> died(entity) }
        // The request payload is ignored, and the reply is built through server.execute so
        // sendScars reads entities on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(SCARS_PACKET) { server, player, _, _, _ ->
            server.execute { sendScars(player) }
        }
    }

    private fun holdsSword(player: class_3222): Boolean =
        player.method_6047().method_7909() is PhoenixSwordItem ||
            player.method_6079().method_7909() is PhoenixSwordItem

    /**
     * Each living hunter holding the sword, with method_7325 ones excluded, finds scarred living
     * entities in a box grown by PHOENIX_SENSE blocks and marks each for 6.0. A bearer near two
     * hunters is marked and burned by each.
     */
    private fun tickScars(server: MinecraftServer) {
        val hunters = server.method_3760().method_14571()
            .filter { it.method_5805() && !it.method_7325() && holdsSword(it) }
        // Hunters are grouped by the world they stand in.
        for (level in server.method_3738()) {
            val here = hunters.filter { it.method_37908() === level }
            if (here.isEmpty()) continue
            for (hunter in here) {
                level.method_8390(
                    class_1309::class.java,
                    hunter.method_5829().method_1014(TvdConfig.PHOENIX_SENSE.value.toInt().toDouble())
                ) { it !== hunter && it.method_5805() && scarred(it) }.forEach { bearer ->
                    WitchMagic.mark(hunter, bearer, 6.0)
                    // Only bearers within 24 blocks (squared distance 576) are hurt by
                    // PHOENIX_BURN and shown burn effects; with PHOENIX_SENSE above 24, farther
                    // ones are only marked.
                    if (bearer.method_5858(hunter) <= 24.0 * 24.0) {
                        hurt(
                            hunter,
                            bearer,
                            TvdConfig.PHOENIX_BURN.value.toDouble()
                        )
                        SpellFx.hazeOnFor(
                            hunter,
                            bearer,
                            12,
                            0xFF7020,
                            0.8f,
                            20,
                            bearer.method_17682() * 0.7
                        )
                        SpellFx.screen(bearer, 1, 0xFF7020, 24, 0.6f)
                        (bearer as? class_3222)?.method_7353(
                            class_2561.method_43471("message.tvd-vampires.phoenix_burns"),
                            true
                        )
                    }
                }
            }
        }
    }

}
