/*
 * Keeps a player's left-behind body as a non-living entity. Its owner, name, skin textures, kind,
 * carrier, holder, state bits, bone count and wound are held in synced tracked data, so server
 * changes reach clients. Each tick it first follows a carrier, then a holder, and only when
 * neither applies does it run gravity and the server upkeep: grass rot, registry notes, burning
 * and the checks that discard an orphaned body. Right-clicks either ash burnt bones, show the
 * owner's inventory, or pick the body up and put it down. A static map from body id to carrier id
 * lets other code ask whether an entity carries a body.
 */
package name.modid.spirit

import java.util.Optional
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import name.modid.block.ModBlocks
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.item.Thorns
import name.modid.vampire.Modifiers
import name.modid.vampire.SeveredHead
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.Vampirism
import name.modid.witch.HollowDead
import name.modid.witch.SpellFx
import name.modid.witch.Witchcraft

import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1313
import net.minecraft.class_1322
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_239
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2596
import net.minecraft.class_2602
import net.minecraft.class_2604
import net.minecraft.class_2940
import net.minecraft.class_2943
import net.minecraft.class_2945
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.minecraft.class_3959
import net.minecraft.class_4048
import net.minecraft.class_4050
import net.minecraft.class_5134
import net.minecraft.class_8103

/** A player's body left in the world: a lying corpse (DEAD) or a kneeling body in trance (TRANCE). */
class BodyEntity(type: class_1299<out BodyEntity>, level: class_1937) : class_1297(type, level) {

    /**
     * Defaults hold until setOwner or NBT loading replaces them: no owner, DEAD kind, no carrier
     * or holder (-1), clear state bits and full bones.
     */
    override fun method_5693() {
        field_6011.method_12784(OWNER, Optional.empty())
        field_6011.method_12784(NAME, "")
        field_6011.method_12784(TEXTURES, "")
        field_6011.method_12784(KIND, DEAD)
        field_6011.method_12784(CARRIER, -1)
        field_6011.method_12784(STATE, 0.toByte())
        field_6011.method_12784(BONES, 206)            // a full skeleton
        field_6011.method_12784(HOLDER, -1)
        field_6011.method_12784(HOLD_DISTANCE, 3f)
        field_6011.method_12784(WOUND, 0)
    }

    /** Wound marker; 0 while unwounded. */
    var wound: Int
        get() = field_6011.method_12789(WOUND)
        set(value) { field_6011.method_12778(WOUND, value) }

    /** Entity id of the living entity holding this body at its gaze, or -1. */
    val holderId: Int get() = field_6011.method_12789(HOLDER)
    var holdDistance: Float
        get() = field_6011.method_12789(HOLD_DISTANCE)
        set(value) { field_6011.method_12778(HOLD_DISTANCE, value) }

    /**
     * Passing null releases the body: holder becomes -1 and gravity returns. Velocity is zeroed
     * either way so no leftover motion carries into the next tick.
     */
    fun hold(witch: class_1309?, distance: Double) {
        field_6011.method_12778(HOLDER, witch?.method_5628() ?: -1)
        holdDistance = distance.toFloat()
        method_5875(witch != null)
        method_18799(class_243.field_1353)
    }

    /** Floats at the holder's gaze; a nearer wall stops it. */
    private fun followHolder(): Boolean {
        // Returns false when the id no longer resolves to a living entity, letting the tick fall
        // through to gravity and the stale no-gravity cleanup.
        val holder = method_37908().method_8469(holderId) as? class_1309 ?: return false
        val eye = holder.method_33571()
        val look = holder.method_5720()
        val wanted = eye.method_1019(look.method_1021(holdDistance.toDouble()))
        // Rays from the eye to the wanted point, ignoring fluids and the holder itself. On a miss
        // the body aims at the full distance, otherwise 0.6 blocks back along the look so it stays
        // out of the wall.
        val hit = method_37908().method_17742(class_3959(eye, wanted, class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348, holder))
        val spot = if (hit.method_17783() == class_239.class_240.field_1333) wanted
            else hit.method_17784().method_1020(look.method_1021(0.6))
        // Lowers the aim by half the body's height so its middle sits on the gaze line; a lying
        // body, 0.4 tall, drops 0.2.
        val target = spot.method_1023(0.0, method_17682() * 0.5, 0.0)
        // Closes 35% of the remaining gap each tick instead of snapping: 2 blocks off becomes 1.3,
        // then 0.845, so the body eases in.
        method_33574(method_19538().method_1019(target.method_1020(method_19538()).method_1021(0.35)))
        method_18799(class_243.field_1353)
        return true
    }

    /** A carried or held body ignores client position interpolation; following moves it instead. */
    override fun method_5759(x: Double, y: Double, z: Double, yRot: Float, xRot: Float, steps: Int, teleport: Boolean) {
        // Both follow methods also run on the client each tick, so accepting server interpolation
        // as well would pull the body two ways at once.
        if (method_37908().field_9236 && (carrierId >= 0 || holderId >= 0)) return
        super.method_5759(x, y, z, yRot, xRot, steps, teleport)
    }

    /**
     * The three flags share one synced STATE byte: hollow is bit 1, burnt 2, ashed 4.
     */
    val hollow: Boolean get() = field_6011.method_12789(STATE).toInt() and S_HOLLOW != 0
    val burnt: Boolean get() = field_6011.method_12789(STATE).toInt() and S_BURNT != 0
    val ashed: Boolean get() = field_6011.method_12789(STATE).toInt() and S_ASHED != 0

    /**
     * Changes one bit and keeps the others: with state 3 (hollow and burnt), marking ASHED gives
     * 7, and clearing burnt from 7 gives 5.
     */
    private fun mark(bit: Int, on: Boolean) {
        val s = field_6011.method_12789(STATE).toInt()
        field_6011.method_12778(STATE, (if (on) s or bit else s and bit.inv()).toByte())
    }

    /**
     * Clamped to 0..206 on every write, so values out of range are pinned to the ends.
     */
    var bones: Int
        get() = field_6011.method_12789(BONES)
        set(value) { field_6011.method_12778(BONES, value.coerceIn(0, 206)) }

    val carrierId: Int get() = field_6011.method_12789(CARRIER)
    /**
     * Null when nothing carries the body, or when the id no longer names a living entity in this
     * world.
     */
    fun carrier(): class_1309? =
        if (carrierId >= 0) method_37908().method_8469(carrierId) as? class_1309 else null

    /**
     * The three branches are tried in order, main hand only. On the client a matching branch
     * returns success early, and the server decides the real outcome.
     */
    override fun method_5688(player: class_1657, hand: class_1268): class_1269 {
        // Ash applies once, to a DEAD body with the burnt bit set and the ashed bit clear; players
        // not in creative lose one item.
        if (hand == class_1268.field_5808 && kind == DEAD && burnt && !ashed
            && player.method_6047().method_31574(ModItems.WHITE_OAK_ASH)) {
            if (method_37908().field_9236) return class_1269.field_5812
            mark(S_ASHED, true)
            if (!player.method_31549().field_7477) player.method_6047().method_7934(1)
            method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_15144,
                class_3419.field_15248, 1f, 0.7f)
            (player as? class_3222)?.method_7353(
                class_2561.method_43471("message.tvd-vampires.bones_ashed"), true)
            return class_1269.field_21466
        }
        // A non-sneaking click loots unless the body is carried. A sneaking click falls through to
        // the carry branch below.
        if (hand == class_1268.field_5808 && !player.method_5715()
            && TvdConfig.BODY_LOOTING.value && carrierId < 0) {
            if (method_37908().field_9236) return class_1269.field_5812
            val ownerId = owner ?: return class_1269.field_5811
            val ownerPlayer = method_37908().method_8503()?.method_3760()?.method_14602(ownerId)
            val viewer = player as? class_3222 ?: return class_1269.field_5811
            // The inventory opens only when the owner is online and is not the clicker; every
            // other case ends in the "nothing" message.
            if (ownerPlayer != null && ownerPlayer !== viewer) {
                // A DEAD body always allows it; a TRANCE body only while Realms still names this
                // entity as the owner's body.
                val exchange = kind != TRANCE || Realms.bodyOf(ownerId) === this
                if (exchange) {
                    // The view stays open while the body exists, the viewer is within 8 blocks (64
                    // is the squared distance) and the owner is still connected.
                    VampireCompulsion.showInventory(viewer, ownerPlayer, {
                        !method_31481() && it.method_5858(this) < 64.0 && !ownerPlayer.method_14239()
                    }, class_2561.method_43469("container.tvd-vampires.body_items", ownerName))
                    return class_1269.field_21466
                }
            }
            viewer.method_7353(class_2561.method_43471("message.tvd-vampires.body_nothing"), true)
            return class_1269.field_21466
        }
        // Only DEAD bodies can be carried, and never while a holder keeps the body at its gaze.
        if (hand == class_1268.field_5808 && kind == DEAD && player.method_5715()
            && TvdConfig.BODY_CARRYING.value && holderId < 0) {
            if (method_37908().field_9236) return class_1269.field_5812
            val current = carrierId
            // Sneak-clicking a body you carry sets it down. A body carried by someone else is
            // refused, and so is a clicker already listed as a carrier in the map.
            if (current == player.method_5628()) putDown()
            else if (current != -1) return class_1269.field_5814
            else if (carrying.containsValue(player.method_5628())) return class_1269.field_5814
            else {
                // Only the CARRIER id and no-gravity are set here; the carrying map gets its entry
                // on the next tick, from followCarrier.
                field_6011.method_12778(CARRIER, player.method_5628())
                method_5875(true)
                // Vampires carry at full speed. Others get a movement-speed modifier of minus the
                // configured percent over 100, so a setting of 30 gives -0.3.
                if (!Vampirism.isVampire(player)) {
                    Modifiers.set(player, class_5134.field_23719, CARRY_SLOW_ID,
                        "Carrying a body", -TvdConfig.BODY_CARRY_SLOW.value / 100.0,
                        class_1322.class_1323.field_6331)
                }
                method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14581,
                    class_3419.field_15248, 1f, 0.7f)
            }
            return class_1269.field_21466
        }
        return class_1269.field_5811
    }

    /**
     * Clears the carrier and restores gravity. A player carrier has the slow modifier set back to
     * 0 and the body placed 0.9 blocks along their yaw at foot height; otherwise the body stays
     * where it is.
     */
    fun putDown() {
        val carrier = carrier()
        field_6011.method_12778(CARRIER, -1)
        method_5875(false)
        if (carrier is class_1657) {
            Modifiers.set(carrier, class_5134.field_23719, CARRY_SLOW_ID, "Carrying a body",
                0.0, class_1322.class_1323.field_6331)
            // set the body down just ahead of the carrier
            val ahead = class_243.method_1030(0f, carrier.method_36454()).method_1021(0.9)
            method_5814(carrier.method_23317() + ahead.field_1352, carrier.method_23318(), carrier.method_23321() + ahead.field_1350)
        }
    }

    /** Rides in front of the carrier; a dead or departed carrier drops it. */
    private fun followCarrier(): Boolean {
        val carrier = carrier()
        // The body is also dropped when the carrier dies or changes world. Only the server calls
        // putDown; the client just stops following.
        if (carrier == null || !carrier.method_5805() || carrier.method_37908() !== method_37908()) {
            if (!method_37908().field_9236 && carrierId >= 0) putDown()
            return false
        }
        val yaw = carrier.field_6283
        // Places the body half a block along the carrier's body yaw, at 48% of the carrier's
        // height, turned 90 degrees so it lies across the carrier's front.
        val sideStep = class_243.method_1030(0f, yaw).method_1021(0.5)
        method_5814(carrier.method_23317() + sideStep.field_1352, carrier.method_23318() + carrier.method_17682() * 0.48,
            carrier.method_23321() + sideStep.field_1350)
        method_36456(yaw + 90f)
        method_18799(class_243.field_1353)
        // Rewritten every carried tick; the tick removes the entry as soon as following stops.
        carrying[method_5628()] = carrier.method_5628()
        return true
    }

    /** Null until an owner is set. */
    val owner: UUID? get() = field_6011.method_12789(OWNER).orElse(null)
    val ownerName: String get() = field_6011.method_12789(NAME)
    val textures: String get() = field_6011.method_12789(TEXTURES)
    val kind: Int get() = field_6011.method_12789(KIND)

    /**
     * Copies the hollow flag and bone count from the player's current state, then identity and
     * skin, and resizes because kind decides lying or kneeling size.
     */
    fun setOwner(player: class_1657, kind: Int) {
        mark(S_HOLLOW, HollowDead.hollow(player))
        bones = Witchcraft.data(player).bones
        field_6011.method_12778(OWNER, Optional.of(player.method_5667()))
        field_6011.method_12778(NAME, player.method_7334().name)
        field_6011.method_12778(TEXTURES, SeveredHead.texturesOf(player.method_7334()))
        field_6011.method_12778(KIND, kind)
        method_18382()
    }

    /**
     * Clients learn of a kind change through this callback and resize here, since setOwner's
     * resize runs only where it is called.
     */
    override fun method_5674(key: class_2940<*>) {
        super.method_5674(key)
        if (key == KIND) method_18382()
    }

    /**
     * Pose is ignored and size follows kind alone: 1.2 wide by 0.4 tall lying, 0.7 by 1.15
     * kneeling.
     */
    override fun method_18377(pose: class_4050): class_4048 =
        if (kind == TRANCE) KNEELING else LYING

    override fun method_5650(reason: class_1297.class_5529) {
        // Only a DEAD body leaves the registry, and only on the server for a removal that ends the
        // entity rather than unloading it.
        if (!method_37908().field_9236 && kind == DEAD && reason.method_31486()) BodyRegistry.forget(this)
        super.method_5650(reason)
    }

    /**
     * A carried or held body returns early, so gravity, registry notes, burning, crumbling and the
     * ownership check wait until it is let go.
     */
    override fun method_5773() {
        super.method_5773()
        if (carrierId >= 0 && followCarrier()) return
        // Reached only when not carried, so any stale map entry for this body is cleared.
        carrying.remove(method_5628())
        if (holderId >= 0 && followHolder()) return
        if (!method_37908().field_9236 && holderId >= 0) hold(null, holdDistance.toDouble())
        // drop a stale no-gravity flag once nothing holds or carries the body
        if (!method_37908().field_9236 && method_5740() && holderId < 0 && carrierId < 0) method_5875(false)
        // The periodic jobs use different remainders (37 of 100, 11 of 40, 5 of 20), so they
        // rarely fall on the same tick.
        if (!method_37908().field_9236 && kind == DEAD && field_6012 % 100 == 37) {
            rotGrassAbove()
        }
        if (!method_37908().field_9236 && kind == DEAD && field_6012 % 40 == 11) BodyRegistry.note(this)
        // Counts ticks on fire. At the configured seconds times 20 (10 seconds is 200 ticks) the
        // burnt bit is set, the fire put out, and a sound and an effect sent; once burnt, counting
        // stops.
        if (!method_37908().field_9236 && kind == DEAD && !burnt && method_5809()
            && TvdConfig.HOLLOW_TRUE_DEATH.value) {
            burningTicks++
            if (burningTicks >= TvdConfig.BODY_BURN_SECONDS.value * 20) {
                mark(S_BURNT, true)
                method_5646()
                method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14877,
                    class_3419.field_15245, 0.8f, 0.6f)
                SpellFx.send(method_37908() as class_3218, 13, 0x403020, method_19538(), null, 1.6f, 30)
            }
        }
        // gravity for a body that nothing holds up
        if (!method_5740()) {
            // Adds 0.04 downward speed per tick, moves, then stops on the ground or keeps 98% of
            // the speed in the air.
            method_18799(method_18798().method_1031(0.0, -0.04, 0.0))
            method_5784(class_1313.field_6308, method_18798())
            method_18799(if (method_24828()) class_243.field_1353 else method_18798().method_1021(0.98))
        }
        // the body of a rotted owner crumbles away
        if (!method_37908().field_9236 && owner?.let { Thorns.rotted(it) } == true) {
            Thorns.crumble(this)
            method_31472()
            return
        }
        if (!method_37908().field_9236 && field_6012 % 20 == 5) {
            val server = method_37908().method_8503() ?: return
            val ownerId = owner
            // a body without an owner, or no longer its owner's, is discarded
            if (ownerId == null || !OtherSide.ownsBody(server, ownerId, this)) method_31472()
        }
    }

    /**
     * Saved as "Burning", so partial burning survives a reload.
     */
    private var burningTicks = 0

    /** Rots grass on the surface above a buried body, trying three random spots within the configured radius. */
    private fun rotGrassAbove() {
        val radius = TvdConfig.BURIED_ROT_RADIUS.value
        if (radius <= 0) return
        val level = method_37908()
        val at = method_24515()
        // an unburied body, with air above it, rots nothing
        if (level.method_8320(at.method_10084()).method_26215() && level.method_8320(at.method_10086(2)).method_26215()) return
        // The surface is the first of the 12 blocks above that is not air and whose next block up
        // sees the sky; with none, nothing rots.
        val surface = (1..12)
            .map { at.method_10086(it) }
            .firstOrNull { level.method_8311(it.method_10084()) && !level.method_8320(it).method_26215() }
            ?: return
        val rng = level.field_9229
        repeat(3) {
            // Each offset falls in -radius..radius, and points outside the circle are skipped:
            // with radius 2, (2,2) gives 8 > 4 and that try is lost.
            val dx = rng.method_43048(radius * 2 + 1) - radius
            val dz = rng.method_43048(radius * 2 + 1) - radius
            if (dx * dx + dz * dz > radius * radius) return@repeat
            // scan a few blocks up and down for grass to rot
            for (dy in 3 downTo -3) {
                val block = surface.method_10069(dx, dy, dz)
                val state = level.method_8320(block)
                val rot = ModBlocks.RottingGrassBlock.ROT
                // Grass becomes rotting grass at stage 0; rotting grass below stage 2 advances one
                // stage on a one-in-three chance; anything else moves on to the next dy.
                val upgrade = when {
                    state.method_27852(class_2246.field_10219) -> ModBlocks.ROTTING_GRASS.method_9564()
                    state.method_27852(ModBlocks.ROTTING_GRASS)
                        && state.method_11654(rot) < 2
                        && rng.method_43048(3) == 0 ->
                        state.method_11657(rot, state.method_11654(rot) + 1)
                    else -> null
                } ?: continue
                // A solid block on top leaves the grass unchanged.
                if (level.method_8320(block.method_10084()).run { !method_26215() && method_51367() }) continue
                level.method_8501(block, upgrade)
                // plants on the rotted block wither, sometimes leaving a dead bush
                val plant = level.method_8320(block.method_10084())
                // Only a non-air plant in the tag with no fluid is replaced: one in three becomes
                // a dead bush, the rest air.
                if (plant.method_26164(class_3481.field_44471) && !plant.method_26215()
                    && plant.method_26227().method_15769()) {
                    level.method_8501(block.method_10084(),
                        if (rng.method_43048(3) == 0) class_2246.field_10428.method_9564()
                        else class_2246.field_10124.method_9564())
                }
                // At most one block changes per try, so at most three per call.
                break
            }
        }
    }

    /**
     * Only a TRANCE body reacts, and only on the server. DEAD bodies ignore all damage, as do
     * sources in the checked damage tag and bodies whose owner is offline.
     */
    override fun method_5643(source: class_1282, amount: Float): Boolean {
        if (method_37908().field_9236) return false
        if (kind != TRANCE || method_31481()) return false
        if (source.method_48789(class_8103.field_42246)) return false
        val server = method_37908().method_8503() ?: return false
        val ownerId = owner ?: return false
        val spirit = server.method_3760().method_14602(ownerId) ?: return false
        // damage to a body in trance goes to its owner instead
        if (!Realms.bodyStruck(spirit, source, amount)) Astral.bodyStruck(spirit, source, amount)
        return true
    }

    /**
     * Can be hit until removed but never pushed; fire reaches only a DEAD body that is not yet
     * burnt.
     */
    override fun method_5863(): Boolean = !method_31481()
    override fun method_5810(): Boolean = false
    override fun method_5753(): Boolean = kind == TRANCE || burnt

    /**
     * Carrier, holder and hold distance are not saved, so a reloaded body starts free; Wound is
     * written only when non-zero.
     */
    override fun method_5652(tag: class_2487) {
        owner?.let { tag.method_25927("Owner", it) }
        tag.method_10582("OwnerName", ownerName)
        tag.method_10582("Textures", textures)
        tag.method_10569("Kind", kind)
        if (wound != 0) tag.method_10569("Wound", wound)
        tag.method_10567("State", field_6011.method_12789(STATE))
        tag.method_10569("Bones", bones)
        tag.method_10569("Burning", burningTicks)
    }

    /**
     * A tag without Bones loads as a full 206. A missing Owner leaves the owner empty, and the
     * next once-a-second check then discards the body.
     */
    override fun method_5749(tag: class_2487) {
        if (tag.method_25928("Owner")) field_6011.method_12778(OWNER, Optional.of(tag.method_25926("Owner")))
        field_6011.method_12778(NAME, tag.method_10558("OwnerName"))
        field_6011.method_12778(TEXTURES, tag.method_10558("Textures"))
        field_6011.method_12778(KIND, tag.method_10550("Kind"))
        field_6011.method_12778(STATE, tag.method_10571("State"))
        bones = if (tag.method_10545("Bones")) tag.method_10550("Bones") else 206
        wound = tag.method_10550("Wound")
        burningTicks = tag.method_10550("Burning")
    }

    override fun method_18002(): class_2596<class_2602> = class_2604(this)

    /**
     * DEAD and TRANCE are the KIND values; the S_ constants are the STATE bits that mark() sets
     * and clears.
     */
    companion object {
        const val DEAD = 0
        const val TRANCE = 1
        private const val S_HOLLOW = 1
        private const val S_BURNT = 2
        private const val S_ASHED = 4
        private val LYING: class_4048 = class_4048.method_18385(1.2f, 0.4f)
        private val KNEELING: class_4048 = class_4048.method_18385(0.7f, 1.15f)

        val OWNER: class_2940<Optional<UUID>> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13313)
        val NAME: class_2940<String> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13326)
        val TEXTURES: class_2940<String> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13326)
        val KIND: class_2940<Int> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13327)
        val CARRIER: class_2940<Int> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13327)
        val STATE: class_2940<Byte> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13319)
        val BONES: class_2940<Int> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13327)
        val HOLDER: class_2940<Int> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13327)
        val HOLD_DISTANCE: class_2940<Float> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13320)
        val WOUND: class_2940<Int> =
            class_2945.method_12791(BodyEntity::class.java, class_2943.field_13327)

        /** body entity id -> carrier entity id. */
        @JvmField val carrying = ConcurrentHashMap<Int, Int>()
        // One fixed id is used by both the apply and the clear call, so both refer to the same
        // modifier.
        private val CARRY_SLOW_ID: UUID = UUID.fromString("7c2a9f1e-3b84-4d5a-9a61-0e2f4b8c1d33")

        /** Whether the entity is carrying a body. */
        @JvmStatic
        fun carries(entity: class_1297): Boolean = carrying.containsValue(entity.method_5628())
    }
}
