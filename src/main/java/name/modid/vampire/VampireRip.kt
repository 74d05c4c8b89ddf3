/*
 * Runs the vampire heart rip on the server. use picks an outcome from the target's type, health,
 * sleep and power ratio, stores a Rip under the vampire's UUID and freezes the victim. One
 * end-of-tick handler then drives every stored rip, self-rip and heartless body forward. Each rip
 * advances a time t scaled by the vampire's action speed, and the pierce, tear, release and finish
 * steps fire as t crosses fixed moments. Tearing out a heart, a self-rip, head removal and
 * dieStanding all put the victim in the heartless map, which keeps it frozen until a deadline and
 * then kills it with one hit. register must run once for anything to advance.
 */
package name.modid.vampire

import kotlin.jvm.JvmStatic
import kotlin.math.floor

import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.item.BrokenOffItem
import name.modid.item.HeartItem
import name.modid.item.ModItems

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.PlayerLookup
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1268
import net.minecraft.class_1282
import net.minecraft.class_1294
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1304
import net.minecraft.class_1309
import net.minecraft.class_1422
import net.minecraft.class_1428
import net.minecraft.class_1439
import net.minecraft.class_1542
import net.minecraft.class_1547
import net.minecraft.class_1642
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2388
import net.minecraft.class_2392
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_8043
import net.minecraft.server.MinecraftServer
import java.util.UUID

/**
 * Heart Rip: a vampire drives a hand into a victim and tears out its heart, a rib, a chunk of
 * iron or a skull, depending on the target. Also handles victims tearing out their own heart
 * and heads torn off.
 */
object VampireRip {
  /**
   * Rip length in scaled ticks. Any t at or past 32 gives k = t − 20 ≥ 12, so a pending heart is
   * always devoured in the same tick, just before finish runs.
   */
  const val DURATION = 32
  /** Ticks until the hand reaches the heart. */
  const val PIERCE_TICK = 10
  /** Tick the heart (or rib, iron, skull) is torn out. */
  const val RIP_TICK = 20
  /** Ticks after the tear until the victim is released. */
  const val RELEASE_AFTER_RIP = 3
  /** Ticks to devour a freshly ripped heart. */
  const val DEVOUR_TICKS = 10
  /**
   * Ticks between becoming heartless or headless and the killing hit; a heart torn at server tick
   * 1000 gets a deadline of 1050, checked in tickHeartless.
   */
  const val HEARTLESS_TICKS = 50

  /**
   * Outcome codes are sent to clients through sendAction and compared in pierce and tear.
   */
  const val OUTCOME_HEART = 0
  /**
   * Also the result for any skeleton when the vampire is not an original, and for an awake victim
   * with a power ratio of at least 0.5 and below 0.7.
   */
  const val OUTCOME_RIB = 1
  /** Iron golems: a chunk of iron instead of a heart. */
  const val OUTCOME_IRON = 2
  /** Shulkers: the shell bursts and the shulker dies. */
  const val OUTCOME_SHULKER = 3
  /** Original vampires against skeletons: the skull is torn off. */
  const val OUTCOME_SKULL = 4

  /** Below this power ratio, or against a sleeper, the heart comes out; otherwise a rib. */
  private const val HEART_RATIO = 0.5f
  /** At or above this power ratio an awake victim repels the rip. */
  private const val RIB_RATIO = 0.7f

  /** Tells clients that a skeleton lost its ribs. */
  val RIBLESS_PACKET: class_2960 = TvdVampires.id("ribless")

  /** Tag on skeletons whose ribs were torn out. */
  const val TAG_RIBLESS = "tvd.ribless"

  /** Entities whose hearts can't be ripped. */
  private val UNTOUCHABLE: Set<class_1299<*>> = setOf(class_1299.field_6119, class_1299.field_6116)

  /** Skeletons give bone instead of blood for a rib, and their skull to an original. */
  val SKELETONS: Set<class_1299<out class_1547>> =
    setOf(class_1299.field_6137, class_1299.field_6098, class_1299.field_6076)

  /** Vampire UUID to the rip under way. */
  private val rips = HashMap<UUID, Rip>()
  /** Victim UUID to the heartless entity and when its body gives up. */
  private val heartless = HashMap<UUID, Heartless>()
  /** Players ripped lately, with the tick it happened. */
  private val ripped = HashMap<UUID, Int>()
  /** Victims tearing out their own heart. */
  private val selfRips = HashMap<UUID, SelfRip>()

  /**
   * Used by tooWeakToResist: a vampire NPC, or a non-original vampire player, at 11.5 health gives
   * up its heart even at a power ratio that would otherwise repel the rip.
   */
  const val WEAK_VAMPIRE_HEALTH = 12f

  /**
   * A body kept frozen until tick dies. When source is set it replaces the default heart-rip or
   * head-rip source, bleeds enables the chest drip, and keep passes the body to
   * VampireNeckSnap.keepCorpse after the final hit.
   */
  private class Heartless(
    val victim: class_1309, val vampire: UUID, val dies: Int,
    val headless: Boolean = false, val source: class_1282? = null,
    val bleeds: Boolean = true, val keep: Boolean = false,
  ) {
    /**
     * Taken once at construction, so tickHeartless holds the victim to the direction it faced when
     * the entry was made.
     */
    val facing = Facing.of(victim)
    /** Set once the killing hit has landed. */
    var killed = false
  }

  /**
   * start is the server tick of use, and speed scales elapsed ticks into t; outcome, behind and
   * sleeping are fixed at use time.
   */
  private class Rip(val victim: class_1309, val outcome: Int, val behind: Boolean, val sleeping: Boolean,
                    val start: Int, val speed: Float) {
    /**
     * Set once RIP_TICK + RELEASE_AFTER_RIP is crossed. After that the victim is not pinned,
     * ripperOf skips the rip and interrupt ignores it, but the entry lasts until DURATION so a
     * heart can still be devoured.
     */
    var released = false
    /** A heart eaten on the spot because the vampire's hand was full. */
    var devouring: class_1799 = class_1799.field_8037
    /**
     * Scaled time from the previous tick. Starting at -1 and testing last < moment && t >= moment
     * makes each moment fire once, even when a high speed makes t jump past it.
     */
    var lastT = -1f
  }

  /**
   * compeller, when present, is credited as the killer once the heart is out; start is the server
   * tick the self-rip began.
   */
  private class SelfRip(val victim: class_1309, val compeller: UUID?, val start: Int) {
    /**
     * Self-rips are not scaled by speed, so t here is a whole number of ticks.
     */
    var lastT = -1f
  }

  /** Keeps the victim standing, frozen, for [ticks] before it dies from [source]. */
  fun dieStanding(victim: class_1309, killer: class_1309, ticks: Int, source: class_1282, bleeds: Boolean) {
    val server = victim.method_5682() ?: return
    // Deadline is now plus ticks: 40 ticks from tick 500 kills at 540. Without a server nothing is
    // recorded.
    heartless[victim.method_5667()] = Heartless(
      victim, killer.method_5667(), server.method_3780() + ticks,
      source = source, bleeds = bleeds, keep = true,
    )
    // Only bleeding player victims count for rippedLately.
    if (bleeds && victim is class_1657) ripped[victim.method_5667()] = server.method_3780()
    BloodFeeding.freeze(victim)
  }

  /** Whether the entity was ripped within the last 110 ticks. */
  fun rippedLately(entity: class_1309): Boolean {
    val at = ripped[entity.method_5667()] ?: return false
    val server = entity.method_5682() ?: return false
    val now = server.method_3780()
    // The window is inclusive: ripped at tick 1000, the check is true through tick 1110 and false
    // from 1111, when the stale entry is also removed.
    if (now - at <= 110) return true
    ripped.remove(entity.method_5667())
    return false
  }

  /**
   * True for heart-ripped, headless, self-ripped and dieStanding bodies alike, since they all
   * share the heartless map.
   */
  @JvmStatic
  fun isHeartless(entity: class_1309): Boolean = heartless.containsKey(entity.method_5667())

  @JvmStatic
  fun isRippingOwnHeart(entity: class_1309): Boolean = selfRips.containsKey(entity.method_5667())

  /** The victim tears out its own heart, possibly compelled by another player. */
  fun ripOwnHeart(victim: class_1309, compeller: class_3222?) {
    val server = victim.method_5682() ?: return
    // A victim failing method_5805, already tearing its own heart out, or already heartless is
    // ignored, so repeated calls cannot stack self-rips.
    if (!victim.method_5805() || selfRips.containsKey(victim.method_5667()) || isHeartless(victim)) return
    selfRips[victim.method_5667()] = SelfRip(victim, compeller?.method_5667(), server.method_3780())
    BloodFeeding.freeze(victim)
    if (victim is class_3222) {
      BloodFeeding.releaseAll(victim)
      ArrowCatching.dropHeld(victim)
      // The hand must be free to reach in.
      val held = victim.method_6047()
      if (!held.method_7960()) {
        victim.method_6122(class_1268.field_5808, class_1799.field_8037)
        // The former main-hand stack is thrown out through method_7328 rather than replaced in
        // place.
        victim.method_7328(held, true)
      }
    }
    VampireAbilities.sendAction(victim, victim, VampireAbilities.ACTION_SELF_HEART_RIP)
  }

  /**
   * Moves each self-rip forward one real tick. The victim is held still, the pierce effects fire
   * when t crosses PIERCE_TICK, and blood drips until RIP_TICK. Crossing RIP_TICK removes the
   * entry and tears the heart out.
   */
  private fun tickSelfRips(server: MinecraftServer) {
    if (selfRips.isEmpty()) return
    val now = server.method_3780()
    /** Whether a tick boundary is crossed for an event set at [moment] ticks. */
    fun reached(last: Float, t: Float, moment: Int) = last < moment && t >= moment
    // The loop walks a copy, so entries can be removed inside it.
    for ((id, rip) in selfRips.entries.toList()) {
      val victim = rip.victim
      // A victim that died or was removed ends its self-rip with no heart taken and is unfrozen.
      if (!victim.method_5805() || victim.method_31481()) {
        selfRips.remove(id)
        BloodFeeding.unfreeze(victim)
        continue
      }
      val t = (now - rip.start).toFloat()
      val last = rip.lastT
      rip.lastT = t
      // Every tick, horizontal velocity is cleared and upward velocity capped at 0, so the victim
      // can only fall.
      victim.method_18799(class_243(0.0, victim.method_18798().field_1351.coerceAtMost(0.0), 0.0))
      victim.field_6037 = true
      if (reached(last, t, PIERCE_TICK)) {
        val at = chest(victim)
        val level = victim.method_37908() as class_3218
        level.method_14178().method_18751(victim, class_8043(victim))
        ModSounds.play(level, at.field_1352, at.field_1351, at.field_1350, ModSounds.HEART_PIERCE, 1.2f)
        BloodParticles.burst(victim, 1, at.field_1352, at.field_1351, at.field_1350, 14, 0.1, 0.12)
      }
      // Dripping from the chest while the hand is inside.
      if (t > PIERCE_TICK && t < RIP_TICK && (t.toInt() - PIERCE_TICK) % 3 == 0) {
        // The drip point sits 0.22 in front of the chest, along the direction given by field_6283.
        val front = chest(victim).method_1019(class_243.method_1030(0f, victim.field_6283).method_1021(0.22))
        BloodParticles.burst(victim, 0, front.field_1352, front.field_1351 - 0.05, front.field_1350, 3, 0.07, 0.03)
      }
      if (reached(last, t, RIP_TICK)) {
        // The entry is removed before tearOwnHeart, so isRippingOwnHeart is already false when the
        // victim turns heartless.
        selfRips.remove(id)
        tearOwnHeart(victim, rip.compeller)
      }
    }
  }

  /**
   * A VampireNpc gets the heart in its field_6173 slot, with method_5946 set to 2.0f. A class_1657
   * with an empty main hand holds it. Otherwise the heart goes to method_5775.
   */
  private fun tearOwnHeart(victim: class_1309, compeller: UUID?) {
    val level = victim.method_37908() as class_3218
    val chest = chest(victim)
    ModSounds.play(level, chest.field_1352, chest.field_1351, chest.field_1350, ModSounds.HEART_TEAR, 1.2f)
    bloodBurst(level, chest, 60, victim)
    val heart = heartOf(victim)
    if (victim is VampireNpc) {
      victim.method_5673(class_1304.field_6173, heart)
      victim.method_5946(class_1304.field_6173, 2.0f)
    } else if (victim is class_1657 && victim.method_6047().method_7960()) {
      victim.method_6122(class_1268.field_5808, heart)
    } else {
      victim.method_5775(heart)
    }
    // The compeller, or else the victim itself, is recorded as the killer for the hit
    // HEARTLESS_TICKS later.
    heartless[victim.method_5667()] = Heartless(
      victim, compeller ?: victim.method_5667(),
      level.method_8503().method_3780() + HEARTLESS_TICKS,
    )
    if (victim is class_1657) ripped[victim.method_5667()] = level.method_8503().method_3780()
  }

  fun register() {
    // All timed behaviour in this object runs from this one end-of-tick handler.
    ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick { server -> tick(server) })
  }

  /**
   * True from use until finish, including the stretch from release to DURATION.
   */
  fun isActive(player: class_1657): Boolean = rips.containsKey(player.method_5667())

  /** The vampire currently ripping [victim], if any. */
  fun ripperOf(victim: class_1297): UUID? =
    rips.entries.firstOrNull { it.value.victim === victim && !it.value.released }?.key

  /**
   * Works only before release. The victim is unfrozen unless already heartless, and an uneaten
   * heart goes back to the vampire.
   */
  fun interrupt(vampire: class_3222) {
    val rip = rips[vampire.method_5667()] ?: return
    if (rip.released) return
    finish(vampire.method_5667(), rip)
    VampireAbilities.sendAction(vampire, rip.victim, VampireAbilities.ACTION_REPELLED)
  }

  /**
   * Returns false when a check refuses the rip, and true whenever the action is spent, including a
   * chicken crush and a repel. Checks run in order, so the level and desiccation messages come
   * before any target message.
   */
  fun use(vampire: class_3222, victim: class_1309): Boolean {
    if (Vampirism.data(vampire).level < VampireStats.HEART_RIP_LEVEL) {
      VampireAbilities.message(vampire, "heart_rip_level", VampireStats.HEART_RIP_LEVEL)
      return false
    }
    // Desiccated.
    if (Vampirism.hasState(vampire, VampireStates.DESICCATED)) {
      VampireAbilities.message(vampire, "too_weak_desiccated")
      return false
    }
    if (victim is class_1422 && !TvdConfig.FISH_HEARTS.value) {
      VampireAbilities.message(vampire, "cant_rip_fish"); return false
    }
    if (victim.method_5864() in UNTOUCHABLE) { VampireAbilities.message(vampire, "cant_rip"); return false }
    if (BloodFeeding.isHeld(victim)) { VampireAbilities.message(vampire, "cannot_feed"); return false }
    // Daggered.
    if (victim is class_1657 && Vampirism.hasState(victim, VampireStates.DAGGERED)) {
      VampireAbilities.message(vampire, "cant_rip_daggered", victim.method_5476()); return false
    }
    // Chickens are simply crushed.
    if (victim is class_1428) {
      crush(vampire, victim); return true
    }
    val power = VampirePower.ratio(vampire, victim)
    val sleeping = victim.method_6113()
    // What the thrust runs into.
    val outcome = when {
      victim.method_5864() == class_1299.field_6109 -> OUTCOME_SHULKER
      tooWeakToResist(victim) -> OUTCOME_HEART
      else -> when {
        // Sleepers never repel, so a sleeping target at 0.9 goes on to the type checks.
        power >= RIB_RATIO && !sleeping -> {
          repelled(vampire, victim); return true
        }
        victim.method_5864() == class_1299.field_6147 -> OUTCOME_IRON
        victim.method_5864() in SKELETONS && Vampirism.isOriginal(vampire) -> OUTCOME_SKULL
        victim.method_5864() in SKELETONS -> OUTCOME_RIB
        power < HEART_RATIO || sleeping -> OUTCOME_HEART
        else -> OUTCOME_RIB
      }
    }
    // Sleepers are never counted as attacked from behind.
    val behind = !sleeping && VampireAbilities.isBehind(vampire, victim)
    // One rip per vampire UUID. start is read now, so t counts from this tick.
    rips[vampire.method_5667()] = Rip(victim, outcome, behind, sleeping,
      vampire.field_13995.method_3780(), VampireAbilities.actionSpeed(vampire))
    BloodFeeding.freeze(victim)
    ArrowCatching.dropHeld(vampire)
    // Client flags: bit 1 for behind, bit 2 for sleeping, ORed with VampireAbilities.swiftFlag.
    var flags = (if (behind) 1 else 0) or VampireAbilities.swiftFlag(vampire)
    if (sleeping) flags = flags or 2
    VampireAbilities.sendAction(vampire, victim, VampireAbilities.ACTION_HEART_RIP, outcome, flags)
    return true
  }

  /**
   * Kills the victim at once with a Float.MAX_VALUE hit from the vampire; blood, field_8153 item
   * particles and two sounds play at mid-body.
   */
  private fun crush(vampire: class_3222, victim: class_1309) {
    val world = vampire.method_51469()
    vampire.method_23667(class_1268.field_5808, true)
    // Half of method_17682 above the victim's position.
    val at = victim.method_19538().method_1031(0.0, victim.method_17682() * 0.5, 0.0)
    bloodBurst(vampire, at, 18, victim)
    world.method_14199(class_2392(class_2398.field_11218, class_1799(class_1802.field_8153)),
      at.field_1352, at.field_1351, at.field_1350, 14, 0.2, 0.2, 0.2, 0.08)
    ModSounds.play(victim, ModSounds.NECK_SNAP, 1.0f, 1.4f, 0.8, class_3419.field_15248)
    world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14601,
      class_3419.field_15254, 1.0f, 0.7f)
    victim.field_6008 = 0
    victim.method_5643(vampire.method_48923().method_48802(vampire), Float.MAX_VALUE)
    VampireAbilities.message(vampire, "chicken_crushed")
  }

  /** A victim too strong for the vampire shoves it back and slows it. */
  private fun repelled(vampire: class_3222, victim: class_1309) {
    // Horizontal offset from victim to vampire. Its negated parts go to method_6005 with strength
    // 1.6, along with a 0.35 upward boost.
    val away = class_243(
      vampire.method_23317() - victim.method_23317(), 0.0, vampire.method_23321() - victim.method_23321(),
    )
    // Skipped when the two stand almost on one spot, where the offset gives no direction.
    if (away.method_1027() > 0.0001) {
      vampire.method_6005(1.6, -away.field_1352, -away.field_1350)
      vampire.method_18799(vampire.method_18798().method_1031(0.0, 0.35, 0.0))
      vampire.field_6037 = true
    }
    // Applied even when no push happens: field_5909 for 50 ticks at amplifier 2.
    vampire.method_6092(ModEffects.quiet(class_1294.field_5909, 50, 2))
    victim.method_23667(class_1268.field_5808, true)
    ModSounds.play(vampire, ModSounds.SHOVE, 1.2f, 0.75f, 0.6, class_3419.field_15251)
    VampireAbilities.sendAction(vampire, victim, VampireAbilities.ACTION_REPELLED)
    VampireAbilities.message(vampire, "rip_repelled", victim.method_5476())
  }

  /** Unfrozen just for the hit, then frozen again. */
  private fun wound(vampire: class_3222, victim: class_1309, amount: Float) {
    // Unfreezing lets the hit land; freezing again keeps the victim held until release.
    BloodFeeding.unfreeze(victim)
    victim.method_5643(vampire.method_48923().method_48802(vampire), amount)
    BloodFeeding.freeze(victim)
  }

  /**
   * Heartless bodies and self-rips advance first, on every tick, even when no vampire rip exists.
   */
  private fun tick(server: MinecraftServer) {
    tickHeartless(server)
    tickSelfRips(server)
    if (rips.isEmpty()) return
    val time = server.method_3780()
    /** Whether a tick boundary is crossed for an event set at [moment] ticks. */
    fun reached(last: Float, t: Float, moment: Int) = last < moment && t >= moment
    // The loop walks a copy, so finish can remove entries during it.
    rips.entries.toList().forEach { (uuid, rip) ->
      val vampire = server.method_3760().method_14602(uuid)
      val victim = rip.victim
      // A vampire gone, dead or unable to act ends the rip.
      if (vampire == null || !vampire.method_5805() || VampireConditions.cannotAct(vampire)) {
        finish(uuid, rip)
        return@forEach
      }
      // With speed 1.5, PIERCE_TICK is crossed on the 7th tick (t 9.0 to 10.5) and RIP_TICK on the
      // 14th (19.5 to 21.0). Release comes on the 16th (22.5 to 24.0) and DURATION on the 22nd
      // (31.5 to 33.0).
      val t = (time - rip.start) * rip.speed
      val last = rip.lastT
      rip.lastT = t

      // Pinning stops at release and never applies to sleepers. It is stronger before the pierce
      // (0.25) than after it (0.10).
      if (victim.method_5805() && !rip.released && !rip.sleeping) {
        VampireAbilities.pin(vampire, victim, rip.behind, if (t < PIERCE_TICK) 0.25 else 0.10)
      }

      // When t jumps far, several moments can fire in one tick, and they fire in this order.
      if (reached(last, t, PIERCE_TICK)) pierce(vampire, victim, rip.outcome)
      // A victim failing method_5805 at RIP_TICK is not torn, but the rip still runs on to release
      // and DURATION.
      if (reached(last, t, RIP_TICK) && victim.method_5805()) tear(vampire, victim, rip)
      // Released a few ticks after the tear.
      if (reached(last, t, RIP_TICK + RELEASE_AFTER_RIP) && !rip.released) {
        rip.released = true
        // A victim left heartless by the tear stays frozen; tickHeartless unfreezes it at its
        // deadline.
        if (!isHeartless(victim)) BloodFeeding.unfreeze(victim)
      }
      // If the tear tick left t above 20, devouring starts in that same tick. For example, t 21
      // with last 19.5 gives k 1 and lastK -0.5.
      if (!rip.devouring.method_7960() && t > RIP_TICK) {
        devour(vampire, rip, t - RIP_TICK, last - RIP_TICK)
      }
      // Checked after devour, so an unfinished devour is completed before finish could hand the
      // heart back.
      if (t >= DURATION) finish(uuid, rip)
    }
  }

  /**
   * Reached from interrupt, at DURATION, and when the vampire is missing, fails method_5805 or
   * cannot act.
   */
  private fun finish(uuid: UUID, rip: Rip) {
    rips.remove(uuid)
    // A heartless victim stays frozen until it dies.
    if (!isHeartless(rip.victim)) BloodFeeding.unfreeze(rip.victim)
    // A heart not yet devoured goes back to the vampire.
    if (!rip.devouring.method_7960()) {
      // The heart goes back through give, so a full inventory drops it instead.
      rip.victim.method_5682()?.method_3760()?.method_14602(uuid)?.let { give(it, rip.devouring) }
    }
    // Cleared in every case, so a second call cannot hand out the same heart again.
    rip.devouring = class_1799.field_8037
  }

  /** Eats the heart: crumbs and sounds every three ticks, then the heart takes effect. */
  private fun devour(vampire: class_3222, rip: Rip, k: Float, lastK: Float) {
    val world = vampire.method_51469()
    val heart = rip.devouring
    // k is scaled ticks since the tear. Crumbs and a chewing sound play when floor(k/3) rises: as
    // k crosses 3, 6 and 9, and at once when lastK is still negative.
    if (k < DEVOUR_TICKS && floor(k / 3f) > floor(lastK / 3f)) {
      val look = vampire.method_5720()
      world.method_14199(class_2392(class_2398.field_11218, heart),
        vampire.method_23317() + look.field_1352 * 0.35, vampire.method_23320() - 0.2,
        vampire.method_23321() + look.field_1350 * 0.35, 8, 0.08, 0.08, 0.08, 0.06)
      world.method_43128(null, vampire.method_23317(), vampire.method_23320(), vampire.method_23321(),
        class_3417.field_20614, class_3419.field_15248, 0.9f, 0.75f + world.field_9229.method_43057() * 0.2f)
    }
    // Until k reaches DEVOUR_TICKS, only crumbs play.
    if (k < DEVOUR_TICKS) return
    // Cleared before the effect, so finish won't also give the heart back.
    rip.devouring = class_1799.field_8037
    (heart.method_7909() as? HeartItem)?.method_7861(heart, world, vampire)
    world.method_43128(null, vampire.method_23317(), vampire.method_23320(), vampire.method_23321(),
      class_3417.field_19149, class_3419.field_15248, 0.6f, 0.8f)
    // The action is not broadcast for a vampire that BloodFeeding.stealthy reports.
    if (!BloodFeeding.stealthy(vampire)) {
      VampireAbilities.sendAction(vampire, rip.victim, VampireAbilities.ACTION_MOUTH_BLOOD)
    }
  }

  /** Where through the body the hand is driven. */
  private fun chest(victim: class_1309): class_243 =
    if (victim.method_6113()) class_243(victim.method_23317(), victim.method_23318() + 0.3, victim.method_23321())
    else class_243(victim.method_23317(), victim.method_23323(0.6), victim.method_23321())

  /** The head for a skull, the chest otherwise. */
  private fun target(victim: class_1309, outcome: Int): class_243 =
    if (outcome == OUTCOME_SKULL) class_243(victim.method_23317(), victim.method_23320(), victim.method_23321())
    else chest(victim)

  /**
   * Each body is held to its facing, kept still, and drips blood or skull dust until its deadline,
   * then takes one Float.MAX_VALUE hit. The entry is dropped once method_31481 reports the body,
   * or on a later tick if the victim survives the hit.
   */
  private fun tickHeartless(server: MinecraftServer) {
    if (heartless.isEmpty()) return
    val now = server.method_3780()
    for ((id, h) in heartless.entries.toList()) {
      val victim = h.victim
      if (victim.method_31481()) {
        heartless.remove(id)
        BloodFeeding.unfreeze(victim)
        continue
      }
      // Facing is held even after death, for as long as the body stays present.
      h.facing.hold(victim)
      // A dead body keeps its entry, skipping the rest, until method_31481 reports it.
      if (!victim.method_5805()) continue
      // Reaching here means the victim still passes method_5805 after the final hit; it is
      // released, not hit again.
      if (h.killed) {
        heartless.remove(id)
        BloodFeeding.unfreeze(victim)
        continue
      }
      victim.method_18799(class_243(0.0, victim.method_18798().field_1351.coerceAtMost(0.0), 0.0))
      victim.field_6037 = true
      // Headless bodies shed skull dust every 4th server tick. Bleeding bodies drip every 3rd
      // tick, 0.1 below the chest.
      if (h.headless && now % 4 == 0) {
        (victim.method_37908() as? class_3218)?.method_14199(
          class_2392(class_2398.field_11218, class_1799(skullDust(victim))),
          victim.method_23317(), victim.method_23323(0.78), victim.method_23321(), 2, 0.06, 0.02, 0.06, 0.01)
      } else if (!h.headless && h.bleeds && now % 3 == 0) {
        val chest = chest(victim)
        BloodParticles.burst(victim, 0, chest.field_1352, chest.field_1351 - 0.1, chest.field_1350,
          2, 0.1, 0.0, 1.2f)
      }
      // killed is set before the hit, so the hit never repeats. The body is unfrozen first, as in
      // wound.
      if (now >= h.dies) {
        h.killed = true
        BloodFeeding.unfreeze(victim)
        val vampire = server.method_3760().method_14602(h.vampire)
        // A stored source, as from dieStanding, takes priority. Otherwise the cause is HEAD_RIP
        // for headless bodies and HEART_RIP for the rest.
        val source = h.source ?: VampireCombat.source(victim,
          if (h.headless) VampireCombat.HEAD_RIP else VampireCombat.HEART_RIP, vampire)
        victim.method_5643(source, Float.MAX_VALUE)
        if (h.keep) VampireNeckSnap.keepCorpse(victim)
      }
    }
  }

  /**
   * Effects only, as the hand goes in. Skull and iron outcomes get their own sounds and particles
   * and return early. Heart, rib and shulker outcomes share the blood burst.
   */
  private fun pierce(vampire: class_3222, victim: class_1309, outcome: Int) {
    val world = vampire.method_51469()
    val at = target(victim, outcome)
    world.method_14178().method_18751(victim, class_8043(victim))
    if (outcome == OUTCOME_SKULL) {
      world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15069,
        class_3419.field_15251, 1.1f, 0.55f)
      world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_21872,
        class_3419.field_15251, 0.9f, 0.6f)
      world.method_14199(class_2392(class_2398.field_11218, class_1799(skullDust(victim))),
        at.field_1352, at.field_1351, at.field_1350, 6, 0.1, 0.1, 0.1, 0.04)
      return
    }
    if (outcome == OUTCOME_IRON) {
      ModSounds.iron(world, at.field_1352, at.field_1351, at.field_1350, 0)
      world.method_14199(class_2388(class_2398.field_11217, class_2246.field_10085.method_9564()),
        at.field_1352, at.field_1351, at.field_1350, 16, 0.15, 0.15, 0.15, 0.1)
      return
    }
    ModSounds.play(world, at.field_1352, at.field_1351, at.field_1350, ModSounds.HEART_PIERCE, 1.2f)
    BloodParticles.burst(victim, 1, at.field_1352, at.field_1351, at.field_1350, 14, 0.1, 0.12)
  }

  /**
   * field_6076 bodies give field_8713 dust and every other type gives field_8324. Used by pierce,
   * headOff and tickHeartless.
   */
  private fun skullDust(victim: class_1309): class_1792 =
    if (victim.method_5864() == class_1299.field_6076) class_1802.field_8713 else class_1802.field_8324

  /**
   * The item headOff hands over or drops: ModItems.CRACKED_WITHER_SKULL for field_6076, field_8398
   * for every other type.
   */
  fun skullOf(type: class_1299<*>): class_1792 =
    if (type == class_1299.field_6076) ModItems.CRACKED_WITHER_SKULL else class_1802.field_8398

  /** Weakened vampires, except originals, can't resist a rip. */
  private fun tooWeakToResist(victim: class_1309): Boolean =
    victim.method_6032() < WEAK_VAMPIRE_HEALTH && when (victim) {
      is VampireNpc -> true
      is class_1657 -> Vampirism.isVampire(victim) && !Vampirism.isOriginal(victim)
      else -> false
    }

  /**
   * The skull goes to a free hand, or else as give does it.
   */
  private fun tearHead(vampire: class_3222, victim: class_1309) {
    headOff(victim, vampire) { skull -> giveToHand(vampire, skull) }
    VampireAbilities.message(vampire, "head_ripped", victim.method_5476())
  }

  /**
   * After the effects, the skull goes to the callback; when the callback is null it is spawned as
   * an item thrown away from killer. The victim then waits HEARTLESS_TICKS as a headless body
   * before the final hit. A victim already in the heartless map is left untouched.
   */
  fun headOff(victim: class_1309, killer: class_1309, skull: ((class_1799) -> Unit)?) {
    val world = victim.method_37908() as? class_3218 ?: return
    // Already heartless or headless: nothing more to take.
    if (heartless.containsKey(victim.method_5667())) return
    val at = target(victim, OUTCOME_SKULL)
    // Bone particles match the rib tear: field_8713 for field_6076, field_8606 for the rest.
    val bone = if (victim.method_5864() == class_1299.field_6076) class_1802.field_8713 else class_1802.field_8606
    world.method_14199(class_2392(class_2398.field_11218, class_1799(bone)),
      at.field_1352, at.field_1351 - 0.25, at.field_1350, 22, 0.12, 0.08, 0.12, 0.14)
    world.method_14199(class_2392(class_2398.field_11218, class_1799(skullDust(victim))),
      at.field_1352, at.field_1351 - 0.3, at.field_1350, 18, 0.10, 0.05, 0.10, 0.08)
    world.method_14199(class_2388(class_2398.field_11217, class_2246.field_10166.method_9564()),
      at.field_1352, at.field_1351 - 0.3, at.field_1350, 16, 0.10, 0.05, 0.10, 0.12)
    // Wither skeletons also give off smoke.
    if (victim.method_5864() == class_1299.field_6076) {
      world.method_14199(class_2398.field_11251, at.field_1352, at.field_1351 - 0.3, at.field_1350,
        14, 0.12, 0.10, 0.12, 0.02)
    }
    world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15069,
      class_3419.field_15251, 1.2f, 0.5f)
    world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_21872,
      class_3419.field_15251, 1.4f, 0.5f)
    world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14687,
      class_3419.field_15251, 1.2f, 0.6f)
    ModSounds.play(world, at.field_1352, at.field_1351, at.field_1350, ModSounds.NECK_SNAP, 1.3f)

    val item = class_1799(skullOf(victim.method_5864()))
    if (skull != null) skull(item) else {
      // Knocked away from whoever swung: a lootable skull.
      val away = victim.method_19538().method_1020(killer.method_19538()).method_18805(1.0, 0.0, 1.0).let {
        if (it.method_1027() < 0.0001) class_243(0.0, 0.0, 1.0) else it.method_1029()
      }
      val head = class_1542(world, at.field_1352, at.field_1351 - 0.1, at.field_1350, item)
      // Launched at 0.35 along that direction, plus 0.30 upward.
      head.method_18799(away.method_1021(0.35).method_1031(0.0, 0.30, 0.0))
      head.method_6982(20)
      world.method_8649(head)
    }
    // Frozen while the neck hangs open, then the killing hit lands.
    heartless[victim.method_5667()] = Heartless(
      victim, killer.method_5667(), world.method_8503().method_3780() + HEARTLESS_TICKS, headless = true,
    )
    // tickHeartless unfreezes the body at its deadline.
    BloodFeeding.freeze(victim)
    victim.method_5803(true)
    VampireDecapitation.showHeadless(victim)
  }

  /**
   * Runs once, when t crosses RIP_TICK and the victim passes method_5805; the outcome chosen in
   * use decides what is taken.
   */
  private fun tear(vampire: class_3222, victim: class_1309, rip: Rip) {
    val outcome = rip.outcome
    val world = vampire.method_51469()
    val at = chest(victim)
    if (outcome == OUTCOME_SKULL) {
      tearHead(vampire, victim)
      return
    }
    // Flesh tears, bone and iron give.
    when (outcome) {
      OUTCOME_RIB -> ModSounds.play(world, at.field_1352, at.field_1351, at.field_1350, ModSounds.RIB_RIP, 1.2f)
      OUTCOME_IRON -> ModSounds.iron(world, at.field_1352, at.field_1351, at.field_1350, 1)
      else -> ModSounds.play(world, at.field_1352, at.field_1351, at.field_1350, ModSounds.HEART_TEAR, 1.2f)
    }
    when (outcome) {
      OUTCOME_HEART -> {
        val heart = heartOf(victim)
        // A plain ModItems.HEART gives 60 particles. Other hearts give 40, plus block chunks from
        // bloodBurst.
        bloodBurst(vampire, at, if (heart.method_7909() == ModItems.HEART) 60 else 40, victim)
        // Into a free hand, else eaten on the spot.
        if (vampire.method_6047().method_7960()) vampire.method_6122(class_1268.field_5808, heart)
        else rip.devouring = heart
        // The heart is out, but the victim drops only once the heartless time runs out.
        heartless[victim.method_5667()] = Heartless(
          victim, vampire.method_5667(),
          vampire.field_13995.method_3780() + HEARTLESS_TICKS,
        )
        if (victim is class_1657) ripped[victim.method_5667()] = vampire.field_13995.method_3780()
        // The victim has been frozen since use. Freezing again keeps it held past release, since
        // tick skips the unfreeze for heartless victims.
        BloodFeeding.freeze(victim)
      }
      OUTCOME_RIB -> {
        val bony = victim.method_5864() in SKELETONS
        // Skeleton types throw bone particles, get TAG_RIBLESS and send a client notice; other
        // victims bleed 30 particles.
        if (bony) {
          val bone = if (victim.method_5864() == class_1299.field_6076) class_1802.field_8713 else class_1802.field_8606
          world.method_14199(class_2392(class_2398.field_11218, class_1799(bone)),
            at.field_1352, at.field_1351, at.field_1350, 20, 0.2, 0.2, 0.2, 0.1)
          world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15069,
            class_3419.field_15251, 1.0f, 0.6f)
          victim.method_5780(TAG_RIBLESS)
          broadcastRibless(victim)
        } else {
          bloodBurst(vampire, at, 30, victim)
        }
        giveToHand(vampire, BrokenOffItem.rib(victim))
        // Damage is 15% of method_6063, so 20 gives 3.
        wound(vampire, victim, victim.method_6063() * 0.15f)
        victim.method_6092(ModEffects.quiet(ModEffects.BROKEN_RIBS, 200))
        VampireAbilities.message(vampire, "rib_ripped", victim.method_5476())
      }
      OUTCOME_IRON -> {
        world.method_14199(class_2388(class_2398.field_11217, class_2246.field_10085.method_9564()),
          at.field_1352, at.field_1351, at.field_1350, 40, 0.30, 0.30, 0.30, 0.15)
        giveToHand(vampire, class_1799(ModItems.IRON_CHUNK))
        victim.field_6008 = 0
        // Damage is 25% of method_6063, so 100 gives 25, followed by field_5909 for 100 ticks at
        // amplifier 1.
        wound(vampire, victim, victim.method_6063() * 0.25f)
        victim.method_6092(ModEffects.quiet(class_1294.field_5909, 100, 1))
        // An iron golem turns on the vampire.
        if (victim is class_1439 && victim.method_5805() && !vampire.method_7337()) {
          victim.method_6499(false)
          victim.method_6015(vampire)
          victim.method_5980(vampire)
          victim.method_29513(vampire.method_5667())
          victim.method_29509()
        }
      }
      OUTCOME_SHULKER -> {
        world.method_14199(class_2392(class_2398.field_11218, class_1799(class_1802.field_8815)),
          at.field_1352, at.field_1351, at.field_1350, 30, 0.20, 0.20, 0.20, 0.12)
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
          class_3417.field_15135, class_3419.field_15251, 1.2f, 0.5f)
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
          class_3417.field_15109, class_3419.field_15251, 1.2f, 0.6f)
        // The shulker always dies from a Float.MAX_VALUE hit, and the vampire gets no item.
        victim.method_5643(VampireCombat.source(victim, VampireCombat.HEART_RIP, vampire), Float.MAX_VALUE)
      }
    }
  }

  /** The victim's heart as an item, filled with its blood. */
  fun heartOf(victim: class_1309): class_1799 {
    val item = heartItem(victim.method_5864(), victim)
    // Rotten hearts hold 40% of the victim's blood plus 1, so 10 gives 5. Creeper hearts hold a
    // fixed 6. All others hold the blood plus 2, so 10 gives 12.
    val blood = when (item) {
      ModItems.ROTTEN_HEART -> Blood.get(victim) * 0.4f + 1.0f
      ModItems.CREEPER_HEART -> 6.0f
      else -> Blood.get(victim) + 2.0f
    }
    // World time from method_8510, the victim's name and its blood source are stored in the stack
    // by HeartItem.create.
    return HeartItem.create(
      item, blood, victim.method_37908().method_8510(), victim.method_5476(),
      BloodQuality.sourceOf(victim),
    )
  }

  /** Heart item for a body: vampire bodies drop theirs, the rest by type. */
  fun heartItem(type: class_1299<*>, victim: class_1309? = null): class_1792 = when {
    (victim is class_1657 && Vampirism.isVampire(victim)) || type.method_20210(BloodQuality.VAMPIRES) ->
      ModItems.VAMPIRE_HEART
    // Order matters: a vampire player, or a type tagged BloodQuality.VAMPIRES, yields
    // VAMPIRE_HEART before any check below. The class_1642 and class_1422 checks need a victim and
    // never match when only a type is passed.
    victim is class_1642 -> ModItems.ROTTEN_HEART
    victim is class_1422 -> ModItems.FISH_HEART
    type == class_1299.field_6079 || type == class_1299.field_6084 -> ModItems.SPIDER_HEART
    type == class_1299.field_6091 -> ModItems.ENDER_HEART
    type == class_1299.field_6046 -> ModItems.CREEPER_HEART
    else -> ModItems.HEART
  }

  /**
   * Takes the level from the vampire.
   */
  private fun bloodBurst(vampire: class_3222, at: class_243, amount: Int, victim: class_1309) {
    bloodBurst(vampire.method_51469(), at, amount, victim)
  }

  /** Blood, plus block chunks for the odder kinds of heart. */
  private fun bloodBurst(level: class_3218, at: class_243, amount: Int, victim: class_1309) {
    // The chunk block follows heartItem's rules, so plain and vampire hearts get no chunks.
    val chunks: class_2248? = when (heartItem(victim.method_5864(), victim)) {
      ModItems.SPIDER_HEART -> class_2246.field_10030
      ModItems.ENDER_HEART -> class_2246.field_22423
      ModItems.CREEPER_HEART -> class_2246.field_28681
      ModItems.ROTTEN_HEART -> class_2246.field_10541
      else -> null
    }
    if (chunks != null) {
      // Integer division: amount 60 gives 20 chunks, 40 gives 13, 30 gives 10.
      level.method_14199(class_2388(class_2398.field_11217, chunks.method_9564()),
        at.field_1352, at.field_1351, at.field_1350, amount / 3, 0.2, 0.2, 0.2, 0.2)
    }
    // Two bursts: the full amount at the point, then a third as many 0.1 lower, so 60 and 20.
    BloodParticles.burst(victim, 1, at.field_1352, at.field_1351, at.field_1350, amount, 0.15, 0.22, 1.2f)
    BloodParticles.burst(victim, 0, at.field_1352, at.field_1351 - 0.1, at.field_1350, amount / 3, 0.15, 0.0, 1.3f)
  }

  /** Into the inventory, else dropped. */
  private fun give(vampire: class_3222, stack: class_1799) {
    // If method_7394 returns false the stack was not taken, and it is dropped with method_7328.
    if (!vampire.method_31548().method_7394(stack)) vampire.method_7328(stack, false)
  }

  /** Into the hand when it's free, else as [give]. */
  private fun giveToHand(vampire: class_3222, stack: class_1799) {
    if (vampire.method_6047().method_7960()) vampire.method_6122(class_1268.field_5808, stack)
    else give(vampire, stack)
  }

  /** Tells every client tracking the victim that it lost its ribs. */
  fun broadcastRibless(victim: class_1309) {
    PlayerLookup.tracking(victim).forEach { sendRibless(it, victim) }
  }

  fun sendRibless(receiver: class_3222, victim: class_1309) {
    val buf = PacketByteBufs.create()
    // The payload is just the victim's method_5628 id.
    buf.method_10804(victim.method_5628())
    // Sends to one receiver; broadcastRibless calls it for each player that PlayerLookup.tracking
    // returns for the victim.
    ServerPlayNetworking.send(receiver, RIBLESS_PACKET, buf)
  }
}
