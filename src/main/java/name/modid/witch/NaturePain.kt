/*
 * Runs a consent ritual in two phases: begin sends an ask packet to each nearby top-level spirit
 * witch. Their answers come in on the network thread, are handed to the server thread, and are
 * counted in answer, which either starts a working once enough spirits agree or fails the ask once
 * too few can still agree. Each server tick expires stale asks and keeps a working going only
 * while its caster is alive and enough of the agreeing spirits remain spirits in the caster's
 * world. While it runs, the working pins the health of originals in range and fires five strikes.
 * Asks and workings sit in shared lists that are cleared when the server stops, and nothing runs
 * until register is called.
 */
package name.modid.witch

import java.util.UUID

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.spirit.OtherSide
import name.modid.vampire.VampireCombat

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_8110
import net.minecraft.server.MinecraftServer

/** Боль природы. Духи-ведьмы высшего уровня по согласию держат круг: оригиналы в нём не могут
 *  поднять здоровье и пять раз получают удар природы, прочим вампирам и волкам достаётся агония. */
object NaturePain {
    /**
     * The ask goes out as a var-int id, the caster's name and the seconds left to answer; the
     * reply comes back as a var-int id followed by a boolean.
     */
    val ASK_PACKET = TvdVampires.id("nature_pain_ask")
    val ANSWER_PACKET = TvdVampires.id("nature_pain_answer")

    /** Тип урона от удара природы. */
    val NATURE_PAIN: class_5321<class_8110> = VampireCombat.key("nature_pain")

    /** Вопрос, посланный призрачным ведьмам. */
    private class Ask(val id: Int, val caster: class_3222, val spirits: Set<UUID>, val until: Int, val power: Float) {
        // These are sets, so a spirit repeating the same answer is counted once.
        val yes = HashSet<UUID>()
        val no = HashSet<UUID>()
    }

    /** Идущая пытка. */
    private class Working(
        val caster: class_3222,
        val spirits: List<UUID>,
        val start: Int,
        val until: Int,
        val power: Float,
    ) {
        /** Замёрзшие оригиналы: их жизнь, которую не пускают расти. */
        val frozen = HashMap<UUID, Float>()
        /**
         * Counts strikes already delivered, from 0 to PULSES; tick compares it against the elapsed
         * ticks to schedule the next one.
         */
        var pulses = 0
    }

    /**
     * These lists are only touched on the server thread, so they need no locking. nextId keeps
     * growing across server stops because only the lists are cleared.
     */
    private val asks = ArrayList<Ask>()
    private val workings = ArrayList<Working>()
    private var nextId = 1

    private const val GREEN = 0x80FF90
    private const val PAIN = 0xC02040
    private const val SPIRIT = 0xE8F4FF

    /** Ударов за всю пытку. */
    private const val PULSES = 5
    /** Сколько тиков духи могут ответить. */
    private const val ANSWER_TICKS = 400
    /** Вся пытка — десять секунд. */
    private const val LENGTH = 200
    /**
     * RANGE is the radius of the freeze and the strikes around the caster. NEAR is how close a
     * spirit must be at the start to be asked, and is compared squared.
     */
    private const val RANGE = 32.0
    private const val NEAR = 24.0

    /** Духи-ведьмы высшего уровня рядом с зачинщиком. */
    private fun spiritsNear(caster: class_3222): List<class_3222> =
        caster.method_51469().method_18456().filter {
            // The caster never counts as its own spirit, and a spirit's level must reach the
            // configured maximum.
            it !== caster && OtherSide.isSpirit(it) && Witchcraft.data(it).witch &&
                    Witchcraft.data(it).level >= TvdConfig.WITCH_MAX_LEVEL.value &&
                    it.method_5858(caster) <= NEAR * NEAR
        }

    private fun original(e: class_1309): Boolean = isOriginalVampire(e)

    /**
     * Returns false with no side effects when there is no player, when the caster already has an
     * ask or working, or when too few spirits are near.
     */
    fun begin(cast: Cast): Boolean {
        val caster = cast.player ?: return false
        if (workings.any { it.caster === caster } || asks.any { it.caster === caster }) {
            cast.tell("nature_pain_already"); return false
        }
        val spirits = spiritsNear(caster)
        if (spirits.size < TvdConfig.NATURE_PAIN_SPIRITS.value) {
            cast.tell("nature_pain_no_spirits", TvdConfig.NATURE_PAIN_SPIRITS.value, TvdConfig.WITCH_MAX_LEVEL.value)
            return false
        }
        val ask = Ask(
            nextId++, caster, spirits.map { it.method_5667() }.toSet(),
            caster.field_13995.method_3780() + ANSWER_TICKS, cast.p
        )
        asks.add(ask)
        for (s in spirits) {
            val buf = PacketByteBufs.create()
            // Seconds to answer are sent as 400 / 20 = 20.
            buf.method_10804(ask.id); buf.method_10805(caster.method_5476()); buf.method_10804(ANSWER_TICKS / 20)
            ServerPlayNetworking.send(s, ASK_PACKET, buf)
            s.method_17356(class_3417.field_23060, class_3419.field_15248, 1f, 0.8f)
        }
        cast.tell("nature_pain_asking", spirits.size)
        // The haze lasts the whole answer window; fail later clears it by passing a duration of 0.
        SpellFx.hazeOn(caster, 10, GREEN, 1.4f, ANSWER_TICKS, up = caster.method_17682() * 0.7)
        return true
    }

    private fun answer(spirit: class_3222, id: Int, yes: Boolean) {
        val ask = asks.firstOrNull { it.id == id } ?: return
        // Ids that have expired or are already resolved, and players who were never asked, are
        // ignored.
        if (spirit.method_5667() !in ask.spirits) return
        (if (yes) ask.yes else ask.no).add(spirit.method_5667())
        val caster = ask.caster
        caster.method_7353(
            class_2561.method_43469(
                if (yes) "message.tvd-vampires.nature_pain_spirit_yes"
                else "message.tvd-vampires.nature_pain_spirit_no", spirit.method_5476()
            ), true
        )
        // Уже есть достаточно согласий — можно начинать, не дожидаясь остальных.
        if (ask.yes.size >= TvdConfig.NATURE_PAIN_SPIRITS.value) {
            // The ask is removed before start so that tick cannot expire it and report a refusal
            // later.
            asks.remove(ask)
            start(ask)
            return
        }
        // Но если всех реальных уже не хватит — тянуть нет смысла.
        if (ask.spirits.size - ask.no.size < TvdConfig.NATURE_PAIN_SPIRITS.value) {
            // For example, with five spirits asked and three required, the third refusal leaves 5
            // - 3 = 2, which is fewer than 3, so the ask fails at once.
            asks.remove(ask)
            fail(ask)
        }
    }

    /**
     * fail only clears the haze and shows the refusal; removing the ask is the caller's job.
     */
    private fun fail(ask: Ask) {
        SpellFx.hazeOn(ask.caster, 10, GREEN, 1.4f, 0, up = ask.caster.method_17682() * 0.7)
        ask.caster.method_7353(
            class_2561.method_43471("message.tvd-vampires.nature_pain_refused").method_27692(class_124.field_1080),
            true
        )
    }

    private fun start(ask: Ask) {
        val caster = ask.caster
        // If the caster died while waiting, the working silently does not start. Only the spirits
        // who agreed are recorded, so only they keep the working alive.
        if (!caster.method_5805()) return
        val world = caster.method_51469()
        val now = caster.field_13995.method_3780()
        // The working ends at now + 200 ticks.
        workings.add(Working(caster, ask.yes.toList(), now, now + LENGTH, ask.power))
        if (world.method_8597().comp_642()) world.method_27910(0, 1400, true, true)
        caster.method_7353(
            class_2561.method_43471("message.tvd-vampires.nature_pain_begins").method_27692(class_124.field_1060), true
        )
        world.method_43128(
            null, caster.method_23317(), caster.method_23318(), caster.method_23321(), class_3417.field_14865,
            class_3419.field_15252, 2f, 0.6f
        )
        // Зелёная аура вокруг зачинщика на всё время пытки.
        SpellFx.aura(caster, GREEN, LENGTH)
        SpellFx.send(
            world, 6, GREEN, caster.method_19538().method_1031(0.0, 0.05, 0.0),
            null, 4f, LENGTH
        )
    }

    /**
     * Returns false once a working ends, because each frozen map belongs to its working and is
     * dropped with it.
     */
    fun frozen(entity: class_1309): Boolean = workings.any { it.frozen.containsKey(entity.method_5667()) }

    private fun tick(server: MinecraftServer) {
        val now = server.method_3780()
        asks.removeIf { ask ->
            val dead = ask.until <= now || !ask.caster.method_5805()
            // An expired ask only gets a refusal message when its caster is still alive.
            if (dead && ask.caster.method_5805()) fail(ask)
            dead
        }
        // An explicit iterator is used so finished workings can be removed during the loop.
        val it = workings.iterator()
        while (it.hasNext()) {
            val w = it.next()
            val caster = w.caster
            val world = caster.method_51469()
            // Spirits who are offline, who are no longer spirits, or who are in another world drop
            // out of the count.
            val ritualists = w.spirits.mapNotNull { server.method_3760().method_14602(it) }
                .filter { OtherSide.isSpirit(it) && it.method_37908() === world }
            // For example, with three required and exactly three who agreed, losing one ritualist
            // ends the working on that same tick.
            val held = now < w.until && caster.method_5805() && !caster.method_31481() &&
                    ritualists.size >= TvdConfig.NATURE_PAIN_SPIRITS.value
            if (!held) {
                it.remove(); SpellFx.aura(caster, GREEN, 0)
                // The broken message appears only when the working ends early, not when it times
                // out normally.
                if (now < w.until) caster.method_7353(
                    class_2561.method_43471("message.tvd-vampires.nature_pain_broken").method_27692(class_124.field_1080), true
                )
                continue
            }
            val zone = caster.method_19538()
            // Замораживание: оригиналы в круге не восстанавливают здоровья. Запоминается потолок — выше
            // его жизнь не поднять никакими силами оригинала.
            for (e in around(world, zone, RANGE) { original(it) && it !== caster }) {
                // The ceiling only ever moves down. The first sighting records the current health,
                // any rise is cut back, and any drop becomes the new ceiling. For example, if 20
                // is recorded, healing to 24 is set back to 20, and falling to 15 makes 15 the
                // limit.
                val limit = w.frozen[e.method_5667()]
                if (limit == null) w.frozen[e.method_5667()] = e.method_6032()
                else if (e.method_6032() > limit) e.method_6033(limit)
                else w.frozen[e.method_5667()] = e.method_6032()
            }
            val elapsed = now - w.start
            // Раз в секунду — нити от духов к зачинщику.
            if (elapsed % 20 == 0) for (s in ritualists) {
                SpellFx.send(
                    world, 0, SPIRIT, s.method_19538().method_1031(0.0, s.method_17682() * 0.6, 0.0),
                    caster.method_19538().method_1031(0.0, caster.method_17682() * 0.7, 0.0), 0.18f, 20,
                    follow = s, follow2 = caster
                )
                SpellFx.aura(s, SPIRIT, 22)
            }
            // Пять ударов, по одному каждые 33 тика.
            if (w.pulses < PULSES && elapsed >= (w.pulses + 1) * 33) {
                w.pulses++; strike(w, world)
            }
        }
    }

    /** Один удар: оригиналы получают долю максимального здоровья, прочие вампиры и волки — агонию. */
    private fun strike(w: Working, world: class_3218) {
        val caster = w.caster
        // For example, a configured share of 50 gives 50 / 100 / 5 = 0.1 of maximum health per
        // strike, or half of maximum health over the whole working.
        val share = TvdConfig.NATURE_PAIN_SHARE.value / 100.0 / PULSES
        // The caster is both the direct source and the attacker of the damage.
        val source = class_1282(
            world.method_30349().method_30530(class_7924.field_42534).method_40290(NATURE_PAIN), caster, caster
        )
        // Вспышка в центре круга.
        world.method_43128(null, caster.method_23317(), caster.method_23318(), caster.method_23321(),
            class_3417.field_14865, class_3419.field_15252,
            1.4f, 0.5f + world.field_9229.method_43057() * 0.3f)
        SpellFx.send(
            world, 2, GREEN, caster.method_19538().method_1031(0.0, 0.1, 0.0),
            null, RANGE.toFloat(), 30
        )
        // Only vampires and wolves that the caster may harm are targeted, never the caster.
        val targets = around(world, caster.method_19538(), RANGE) {
            it !== caster && harmable(caster, it) && (isVampire(it) || isWolf(it))
        }
        for (e in targets) {
            if (original(e)) {
                val hit = (e.method_6063() * share).toFloat()
                e.field_6008 = 0
                val was = e.method_6032()
                val moving = e.method_18798()
                // Удар без отбрасывания: скорость возвращается сразу после урона.
                e.method_5643(source, hit)
                e.method_18799(moving); e.field_6007 = false
                // The ceiling drops to the health left after the hit, so freezing cannot heal the
                // strike back. min keeps the old value if the damage did not land.
                w.frozen[e.method_5667()] = Math.min(was, e.method_6032())
                SpellFx.screen(e, 1, PAIN, 40)
                SpellFx.pose(e, SpellFx.POSE_HEAD_PAIN, 36, caster)
                SpellFx.hazeOn(e, 12, PAIN, 1.4f, 36, up = e.method_17682() * 0.85)
            } else {
                // Agony scales with the power the ask was cast at; for example, power 2 gives 1.5
                // * 2 = 3.0.
                SpellsOffensive.agony(caster, e, 3.0, 1.5 * w.power)
            }
        }
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server -> tick(server) }
        // Clearing on stop keeps player references from one server out of the next.
        ServerLifecycleEvents.SERVER_STOPPED.register { asks.clear(); workings.clear() }
        ServerPlayNetworking.registerGlobalReceiver(ANSWER_PACKET) { server, player, _, buf, _ ->
            val id = buf.method_10816(); val yes = buf.readBoolean()
            // The packet is read on the network thread, but answer runs on the server thread
            // through execute, so the shared lists are only changed there.
            server.execute { answer(player, id, yes) }
        }
    }
}
