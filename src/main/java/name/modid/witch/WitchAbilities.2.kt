/*
 * Keeps per-witch ability state in maps keyed by the witch's UUID: cooldown ends and lengths,
 * grips, lifts, held spirits and bodies, glides, soft landings and draws. The server tick methods
 * walk these maps, drop each entry whose conditions no longer hold, and send effects every tenth
 * server tick. Membership in the grip, lift, draw and body maps is what channelling and
 * slowedByChannelling test. cooling and startCooldown share one 24-slot array per witch, indexed
 * by ability number.
 */
package name.modid.witch

import java.util.UUID
import kotlin.math.roundToInt
import name.modid.config.TvdConfig
import name.modid.spirit.BodyEntity
import name.modid.spirit.OtherSide
import name.modid.spirit.Possession
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

object WitchAbilities {
  // World time at which each ability comes off cooldown.
  private val ready = HashMap<UUID, LongArray>()
  // The length of each ability's full cooldown.
  private val lengths = HashMap<UUID, IntArray>()
  private val grips = HashMap<UUID, Grip>()
  private val lifts = HashMap<UUID, Lift>()
  // A spirit held [distance] blocks out along the witch's line of sight.
  private class GhostHold(val spirit: class_3222, var distance: Double)
  private val ghostHolds = HashMap<UUID, GhostHold>()
  // Bodies held by telekinesis, keyed by the holding witch.
  private val bodyHolds = HashMap<UUID, BodyEntity>()

  /** World time at which each witch's glide runs out. */
  private val glides           = HashMap<UUID, Long>()

  /** Set when a glide ends; runs 40 ticks past that point. */
  private val softLandings              = HashMap<UUID, Long>()
  private val draws = HashMap<UUID, Draw>()
  /**
   * Uses an explicit iterator so a broken hold can be removed during the loop.
   */
  private fun tickBodies(server: MinecraftServer) {
    val it = bodyHolds.entries.iterator()
    while (it.hasNext()) {
      val (witchId, body) = it.next()
      val witch = server.method_3760().method_14602(witchId)
      // The hold breaks when the holder is gone, in another world, out of reach,
      // blocked from magic, or no longer the body's holder.
      val reach = if (witch != null) telekinesisReach(witch) else 0.0
      // The hold reaches 16 blocks past telekinesis reach and is tested against squared distance:
      // with reach 8, ward is 24 and the limit is 576.
      val ward = reach + 16.0
      val host = if (witch != null) bodyOf(witch) else null
      if (witch == null || host == null || !host.method_5805() || host.method_7325()
          || body.method_31481() || body.method_37908() !== host.method_37908()
          || body.method_5858(host) > ward * ward
          || WitchMagic.magicBlocked(witch)
          || body.holderId != host.method_5628()
      ) {
        it.remove()
        // Releases a body that still exists so it is no longer marked as held.
        if (!body.method_31481()) body.hold(null, 0.0)
        if (witch != null) SpellCasting.endGesture(witch)
        continue
      }
      if (server.method_3780() % 10 == 0) {
        // The colour of the marker depends on whether the witch is advanced.
        val advanced = advanced(witch)
        SpellFx.send(
          witch.method_51469(), 11, if (advanced) 0x3A8CFF else 0xB070FF,
          body.method_19538(), scale = 1.2f, lifetime = 14
        )
      }
    }
  }
  fun tickGlides(server: MinecraftServer) {
    val it = glides.entries.iterator()
    while (it.hasNext()) {
      val (witchId, until) = it.next()
      val witch = server.method_3760().method_14602(witchId)
      // A witch who is no longer online loses the glide without getting a soft landing.
      if (witch == null) { it.remove(); continue }
      val body = bodyOf(witch)
      // Fall is reset on every tick of the glide, not just at its start.
      Possession.resetFall(body)
      if (Possession.groundOf(body) || body.method_5799() || !body.method_5805()
          || witch.method_37908().method_8510() > until) {
        it.remove()
        // Every other way of ending the glide starts a soft landing that lasts 40 ticks from now.
        softLandings[witchId] = witch.method_37908().method_8510() + 40L
        tellGlide(witch, 0)
        continue
      }
      if (server.method_3780() % 10 == 0) SpellFx.hazeOn(
        body, 34, 0xBFD8FF, 2.6f, 14, dy = body.method_17682() * 0.5
      )
    }
  }
  /** Starts a telekinetic glide for a falling witch looking far enough down;
   *  returns true when the attempt was handled. */
  private fun glide(witch: class_3222): Boolean {
    val body = bodyOf(witch)
    if (TvdConfig.TELEKINESIS_GLIDE.value && !body.method_24828()
        && !(body.field_6017 < 1.0f)
        && !(witch.method_36455() < TvdConfig.TELEKINESIS_GLIDE_PITCH.value.toInt())) {
      // A body whose abilities report flying gets no glide.
      if ((body as? class_1657)?.method_31549()?.field_7479 != true) {
        val data = Witchcraft.data(witch)
        // The configured cost is truncated to a whole number first, so 7.9 costs 7.
        val cost = TvdConfig.TELEKINESIS_GLIDE_COST.value.toInt().toFloat()
        if (!witch.method_7337() && data.magic < cost) {
          tell(witch, "witch_no_magic", name(5), cost.roundToInt(), data.magic.toInt())
          // Too little magic still counts as handled, so it returns true even though no glide
          // starts.
          return true
        }
        // 200 ticks is ten seconds at 20 ticks per second.
        val ticks = 200
        glides[witch.method_5667()] = witch.method_37908().method_8510() + ticks
        Possession.resetFall(body)
        tellGlide(witch, ticks)
        SpellFx.hazeOn(body, 34, 0xBFD8FF, 2.6f, 14, dy = body.method_17682() * 0.5)
        witch.method_51469().method_43128(
          null, witch.method_23317(), witch.method_23318(), witch.method_23321(),
          class_3417.field_14572, class_3419.field_15248, 0.5f, 1.4f
        )
        if (!witch.method_7337()) {
          // Players for whom method_7337 is true skip both the magic check and the charge, and
          // magic never drops below zero.
          data.magic = (data.magic - cost).coerceAtLeast(0.0f)
        }
        Witchcraft.sync(witch)
        return true
      }
    }
    return false
  }
  private fun tickGhosts(server: MinecraftServer) {
    val it = ghostHolds.entries.iterator()
    while (it.hasNext()) {
      val (witchId, hold) = it.next()
      val witch = server.method_3760().method_14602(witchId)
      val spirit = hold.spirit
      if (witch != null && witch.method_5805() && !witch.method_7325() && !spirit.method_31481()
          && !spirit.method_14239() && OtherSide.isSpirit(spirit) && spirit.method_7325()
          && spirit.method_37908() === witch.method_37908()
          && !WitchMagic.magicBlocked(witch)) {
        // Keep the spirit's eyes on the witch's line of sight.
        val at = witch.method_33571().method_1019(witch.method_5720().method_1021(hold.distance))
          .method_1023(0.0, spirit.method_5751().toDouble(), 0.0)
        // 0.0025 is 0.05 squared, so the spirit is only moved when it drifts more than 0.05
        // blocks.
        if (spirit.method_19538().method_1025(at) > 0.0025) {
          spirit.field_13987.method_14363(at.field_1352, at.field_1351, at.field_1350,
            spirit.method_36454(), spirit.method_36455())
        }
        spirit.field_6017 = 0.0f
        if (server.method_3780() % 10 == 0) SpellFx.hazeOn(spirit, 9, 0x3A8CFF, 1.2f, 12)
        continue
      }
      // Any failed condition ends the hold, closes the witch's gesture and syncs her.
      it.remove()
      if (witch != null) {
        SpellCasting.endGesture(witch)
        sync(witch)
      }
    }
  }
  fun slowedByChannelling(player: class_1309): Boolean {
    if (!channelling(player)) return false
    // Hollow witches may lift freely, unless they also grip or draw.
    val free = TvdConfig.HOLLOW_TELEKINESIS_FREE.value
      && player is class_1657 && WitchHollow.hollow(player)
    // && binds tighter than ||. A hollow witch who only lifts, with the free config on, gets false
    // on every term, so she is not slowed. Adding a grip or a draw makes the result true.
    return !free
      || player.method_5667() !in lifts && player.method_5667() !in bodyHolds
      || player.method_5667() in grips
      || player.method_5667() in draws
  }
  fun channelling(entity: class_1309): Boolean {
    return entity.method_5667() in grips || entity.method_5667() in lifts || entity.method_5667() in draws || entity.method_5667() in bodyHolds
  }
  private fun tell(player: class_3222, key: String, vararg args: Any?) {
    player.method_7353(class_2561.method_43469("message.tvd-vampires.$key", *args), true)
  }
  private fun name(ability: Int): class_2561 = class_2561.method_43471("ability.tvd-vampires.witch.$ability")
  /**
   * Returns true while the ability is cooling and tells the witch how many seconds are left.
   */
  fun cooling(witch: class_3222, ability: Int): Boolean {
    val now = witch.method_37908().method_8510()
    var endsAt = ready[witch.method_5667()]?.get(ability) ?: 0L
    // A stored end further out than the full cooldown is stale; clear it.
    if (endsAt - now > TvdConfig.cooldownTicks(cooldownSeconds(witch, ability)) + 20) {
      ready[witch.method_5667()]?.set(ability, 0)
      endsAt = 0L
    }
    if (!TvdConfig.cooling(now, endsAt)) return false
    // Ticks are shown as seconds: 30 ticks left shows "1.5".
    val left = String.format("%.1f", (endsAt - now) / 20f)
    tell(witch, "cooldown", name(ability), left)
    return true
  }
  /** Starts the cooldown of [ability], scaled by [share], and syncs it to the witch. */
  fun startCooldown(witch: class_3222, ability: Int, share: Double = 1.0) {
    // The share scales the full cooldown: a 200-tick cooldown with share 0.5 ends 100 ticks from
    // now. Ability must be within 0..23 to fit the arrays.
    val ticks = (TvdConfig.cooldownTicks(cooldownSeconds(witch, ability)) * share).toLong()
    ready.getOrPut(witch.method_5667()) { LongArray(24) }[ability] = witch.method_37908().method_8510() + ticks
    // The full length rather than the remainder.
    lengths.getOrPut(witch.method_5667()) { IntArray(24) { 1 } }[ability] = ticks.toInt().coerceAtLeast(1)
    sync(witch)
  }

}
