/*
 * Runs a two-witch ritual that drains a hollow body's bones to zero, then destroys the body and
 * resets its owner. cast stores an offer in the in-memory rituals map, keyed by the body's owner,
 * and stamps a start time once a different caster joins. tick is registered in register and does
 * its work once every 20 server ticks: it checks that both witches still qualify and lowers the
 * bones linearly over the configured seconds. Bone counts, and owners still waiting for a reset,
 * live in Store under "tvd_hollow_bones", so an owner who is offline gets the new count or the
 * reset on their next join.
 */
package name.modid.witch

import java.util.UUID

import name.modid.config.TvdConfig
import name.modid.spirit.BodyEntity
import name.modid.spirit.OtherSide

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_124
import net.minecraft.class_1657
import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * Hollow true death. A witch offers a ritual at an ashed hollow body; once a second witch
 * joins within 1200 ticks, the body's bones drain while both stay alive, in body and in range.
 * When the bones reach zero the body is destroyed and its owner is reset.
 */
object HollowDeath {
    /**
     * One ritual per owner. second stays null and startedAt stays -1 until another witch joins.
     * askedAt drives the 1200-tick offer expiry. startBones is the body's bone count when the
     * offer was made, and the drain is measured from it.
     */
    private class Ritual(
        val body: BodyEntity,
        val first: UUID,
        var second: UUID? = null,
        var startedAt: Long = -1,
        val askedAt: Long,
        val startBones: Int = 206
    )

    /**
     * Keyed by owner UUID, so each owner has at most one ritual at a time; it is held only in
     * memory, unlike Store.
     */
    private val rituals = HashMap<UUID, Ritual>()

    /**
     * Holds persisted bone counts per owner, plus the owners whose body was destroyed and who
     * still need end applied.
     */
    class Store : class_18() {
        val bones = HashMap<UUID, Int>()
        val gone = HashSet<UUID>()

        /**
         * Writes bones as a compound with one int per owner UUID string under "Bones", and gone as
         * a list of UUID strings under "Gone"; load reads back the same layout.
         */
        override fun method_75(tag: class_2487): class_2487 {
            val b = class_2487()
            for ((id, n) in bones) b.method_10569(id.toString(), n)
            tag.method_10566("Bones", b)
            val list = class_2499()
            for (id in gone) list.add(class_2519.method_23256(id.toString()))
            tag.method_10566("Gone", list)
            return tag
        }

        companion object {
            fun load(tag: class_2487): Store {
                val store = Store()
                val b = tag.method_10562("Bones")
                for (k in b.method_10541()) store.bones[UUID.fromString(k)] = b.method_10550(k)
                // 8 = string tag type
                val list = tag.method_10554("Gone", 8)
                for (e in list) store.gone.add(UUID.fromString(e.method_10714()))
                return store
            }
        }
    }

    /**
     * Always reads the level returned by method_30002, so every caller shares one Store whatever
     * level the body is in; the second lambda makes an empty Store when none exists.
     */
    private fun store(server: MinecraftServer): Store =
        server.method_30002().method_17983().method_17924({ Store.load(it) }, { Store() }, "tvd_hollow_bones")

    /** Share of the full 206 bones the player still has, at least 0.1; 1 when true death is off. */
    fun boneFactor(player: class_1657): Float {
        // Example: 103 bones gives 103/206 = 0.5, while 10 bones gives about 0.049, which is
        // raised to the 0.1 floor.
        val data = Witchcraft.data(player)
        return if (TvdConfig.HOLLOW_TRUE_DEATH.value && data.bones < 206)
            (data.bones.toFloat() / 206f).coerceAtLeast(0.1f)
        else 1f
    }

    private fun tell(player: class_3222, key: String, vararg args: Any) {
        player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
    }

    /** Offers or joins the ritual at the nearest ashed hollow body within 8 blocks. */
    fun cast(caster: class_3222): Boolean {
        if (!TvdConfig.HOLLOW_TRUE_DEATH.value) return false
        val magic = Witchcraft.totalMagic(caster)
        if (magic < TvdConfig.BONE_RITUAL_MAGIC.value) {
            tell(caster, "spell_needs_magic", TvdConfig.BONE_RITUAL_MAGIC.value, magic.toInt())
            return false
        }
        val level = caster.method_51469()
        // Only bodies with kind 0 that are both ashed and hollow count. When several lie in the
        // 8-block box, the one with the smallest squared distance to the caster is used.
        val body = level.method_8390(
            BodyEntity::class.java, caster.method_5829().method_1014(8.0)
        ) { it.kind == 0 && it.ashed && it.hollow }
            .minByOrNull { it.method_5858(caster) } ?: run {
                tell(caster, "bones_none")
                return false
            }
        // A body with no owner fails silently, because rituals are keyed by owner.
        val owner = body.owner ?: return false
        val now = level.method_8510()
        val r = rituals[owner]
        // Branch order matters. An unjoined offer older than 1200 ticks is replaced first, even
        // when the caster made it. A joined ritual turns everyone away. Otherwise the original
        // caster is refused and anyone else joins. Example: an offer made at tick 1000 and a
        // second cast at tick 2300 starts a new offer instead of joining.
        when {
            // fresh offer on THIS pile (expired offers are overwritten, not rejected)
            r == null || (r.second == null && now - r.askedAt > 1200L) -> {
                // startBones copies the body's current count, so a pile that was already partly
                // drained restarts its drain from that count.
                rituals[owner] = Ritual(body, caster.method_5667(), null, -1, now, body.bones)
                tell(caster, "bones_waiting")
            }
            r.second != null -> {
                tell(caster, "bones_already"); return false // the ritual is already under way
            }
            r.first == caster.method_5667() -> { // still their own offer
                tell(caster, "bones_already"); return false
            }
            else -> { // a second witch joins — the timer starts now
                r.second = caster.method_5667()
                r.startedAt = now
                // The minutes are BONE_RITUAL_SECONDS / 60 truncated, so 90 seconds is reported as
                // 1; a witch who is not online gets no message.
                listOf(r.first, caster.method_5667()).forEach { id ->
                    level.method_8503().method_3760().method_14602(id)?.method_43496(
                        class_2561.method_43469(
                            "message.tvd-vampires.bones_begun",
                            (TvdConfig.BONE_RITUAL_SECONDS.value / 60.0).toInt()
                        ).method_27692(class_124.field_1065)
                    )
                }
                level.method_43128(
                    null,
                    body.method_23317(),
                    body.method_23318(),
                    body.method_23321(),
                    class_3417.field_15013,
                    class_3419.field_15248,
                    1.2f,
                    0.5f
                )
            }
        }
        return true
    }

    private fun tick(server: MinecraftServer) {
        // Work runs only on ticks divisible by 20, so the drain advances in one-second steps.
        if (rituals.isEmpty() || server.method_3780() % 20 != 0) return
        val it = rituals.entries.iterator()
        while (it.hasNext()) {
            val (owner, r) = it.next()
            val body = r.body
            val level = body.method_37908() as class_3218
            // the body is gone, so the ritual has nothing left to act on
            if (body.method_31481()) {
                it.remove(); continue
            }
            // Unjoined offers are skipped here and never expire in tick; they are only replaced by
            // a later cast.
            val second = r.second ?: continue
            val now = level.method_8510()

            val witches = listOf(r.first, second).map { server.method_3760().method_14602(it) }
            // Both witches must be online, alive, not a spirit, in the body's level, and within
            // BONE_RITUAL_RANGE blocks. Squared distance is compared with the range squared.
            val held = witches.all {
                it != null && it.method_5805() && !OtherSide.isSpirit(it) && it.method_37908() == level &&
                        it.method_5858(body) <= TvdConfig.BONE_RITUAL_RANGE.value.let { range -> range * range }
            }
            // Any failed check ends the ritual at once. Bones already lost stay lost, because
            // setBones has already written them to the body and the Store.
            if (!held) {
                witches.forEach {
                    it?.method_43496(
                        class_2561.method_43469("message.tvd-vampires.bones_broken", body.bones)
                            .method_27692(class_124.field_1061)
                    )
                }
                it.remove(); continue
            }

            // Example: 60 seconds gives 1200 ticks. At 300 ticks in, with startBones 206, fraction
            // is 0.25 and bones is (206 * 0.75).toInt() = 154. The 20-tick floor keeps the divisor
            // positive when the setting is zero or negative.
            val total = (TvdConfig.BONE_RITUAL_SECONDS.value * 20.0).coerceAtLeast(20.0) // ticks
            val fraction = ((now - r.startedAt) / total).coerceIn(0.0, 1.0)
            val bones = (r.startBones * (1.0 - fraction)).toInt()
            // Only a lower count is written, so bones never rise during a ritual, and seconds that
            // change nothing cause no store write or sync.
            if (bones < body.bones) setBones(server, owner, body, bones)

            // particles around the body while the ritual runs
            SpellFx.send(
                level, 14, 0xFF6A20, body.method_19538(),
                radius = 1.1f, ticks = 30, tinted = false
            )
            SpellFx.hazeOn(body, 11, 0xFFB060, 1.6f, 30)
            // tick only works on multiples of 20, so this sound plays on every third pass.
            if (server.method_3780() % 60 == 0) level.method_43128(
                null, body.method_23317(), body.method_23318(), body.method_23321(),
                class_3417.field_14993, class_3419.field_15245, 1.5f, 0.6f
            )
            // The entry is removed through the iterator, the only way to drop it while the loop is
            // still iterating.
            if (bones <= 0) {
                it.remove()
                finish(server, owner, body)
            }
        }
    }

    /**
     * Keeps three copies in step: the body, the Store (read back on the owner's next join), and,
     * if the owner is online, their Witchcraft data, with stats refreshed and synced.
     */
    private fun setBones(server: MinecraftServer, owner: UUID, body: BodyEntity, bones: Int) {
        body.bones = bones
        val s = store(server)
        s.bones[owner] = bones
        s.method_80()
        server.method_3760().method_14602(owner)?.let {
            Witchcraft.data(it).bones = bones
            Witchcraft.refreshStats(it)
            Witchcraft.sync(it)
        }
    }

    private fun finish(server: MinecraftServer, owner: UUID, body: BodyEntity) {
        val level = body.method_37908() as class_3218
        SpellFx.send(level, 4, 0xFFE8C0, body.method_19538(), radius = 0.9f, ticks = 50)
        level.method_43128(
            null, body.method_23317(), body.method_23318(), body.method_23321(),
            class_3417.field_15136, class_3419.field_15248, 0.8f, 0.6f
        )
        body.method_31472()

        val who = body.ownerName
        server.method_3760().method_14571().forEach {
            it.method_43496(
                class_2561.method_43469("message.tvd-vampires.bones_done", who)
                    .method_27692(class_124.field_1062)
            )
        }
        // The owner's count is dropped and they are added to gone. If they are online, end runs at
        // once and takes them out of gone again; otherwise the join handler calls end later.
        val s = store(server)
        s.bones.remove(owner)
        s.gone.add(owner)       // reset the owner on their next join if offline now
        s.method_80()
        server.method_3760().method_14602(owner)?.let { end(it) }
    }

    /** Resets bones and age, drops the hollow trait and moves a spirit on. */
    private fun end(player: class_3222) {
        // end runs either from finish or on join, and it always removes the player from gone, so
        // the reset is applied only once.
        val data = Witchcraft.data(player)
        data.bones = 206
        data.ageTicks = 0L
        if (Witchcraft.trait(player).has(WitchTrait.HOLLOW_BORN)) Witchcraft.setTrait(player, WitchTrait.NONE)
        if (OtherSide.isSpirit(player)) OtherSide.moveOn(player)
        player.method_43496(
            class_2561.method_43471("message.tvd-vampires.bones_you")
                .method_27692(class_124.field_1062)
        )
        Witchcraft.refreshStats(player)
        Witchcraft.sync(player)
        val s = store(player.field_13995)
        s.gone.remove(player.method_5667())
        s.method_80()
    }

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register(::tick)
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            server.execute {
                val player = handler.field_14140
                val s = store(server)
                if (player.method_5667() in s.gone) end(player)
                else s.bones[player.method_5667()]?.let { bones ->
                    Witchcraft.data(player).bones = bones
                    Witchcraft.refreshStats(player)
                    Witchcraft.sync(player)
                }
            }
        }
        // Unfinished rituals are dropped when the server stops and do not carry over, while counts
        // already saved in Store remain.
        ServerLifecycleEvents.SERVER_STOPPED.register { rituals.clear() }
    }
}
