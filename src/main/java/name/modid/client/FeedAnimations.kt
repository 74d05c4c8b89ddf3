/*
 * Tracks client-side feeding pairs, each indexed by both vampire and victim id, along with
 * short-lived push and stagger timestamps. handle decodes a state code and flag bits into Feed
 * records, and put and remove keep the two maps in step. tick advances an integer counter and
 * prunes timestamps older than PUSH_TICKS.
 */
package name.modid.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

@Environment(EnvType.CLIENT)
object FeedAnimations {

    @Environment(EnvType.CLIENT)
    class Feed(
        val vampireId: Int,
        val victimId: Int,
        val behind: Boolean,
        val sleeping: Boolean,
        val startTick: Float,
    ) {
        /**
         * Starts far in the past until a sip message stamps it.
         */
        var lastSipTick: Float = -1000f
    }

    val byVampire = HashMap<Int, Feed>()
    val byVictim = HashMap<Int, Feed>()
    private var ticks = 0

    val pushedAt = HashMap<Int, Float>()
    val staggeredAt = HashMap<Int, Float>()
    const val PUSH_TICKS = 10f

    fun now(): Float = ticks + class_310.method_1551().method_1488()

    fun tick() { if (!class_310.method_1551().method_1493()) { ticks++
        val horizon = ticks - PUSH_TICKS
        // At ticks 25 the horizon is 15, so a stamp from tick 14 is dropped.
        pushedAt.values.removeIf { it < horizon }
        staggeredAt.values.removeIf { it < horizon }
    } }

    fun clear() { byVampire.clear(); byVictim.clear(); pushedAt.clear(); staggeredAt.clear() }

    fun handle(vampireId: Int, victimId: Int, state: Int, flags: Int) {
        val now = ticks.toFloat()
        // Bit 0 marks behind and bit 1 marks sleeping, so flags 3 sets both.
        val behind = flags and 1 != 0
        val sleeping = flags and 2 != 0
        when (state) {
            1 -> put(Feed(vampireId, victimId, behind, sleeping, now))
            2 -> {
                // a sip without a matching feed seeds one that started 20 ticks earlier
                val f = byVampire[vampireId]?.takeIf { it.victimId == victimId }
                    ?: Feed(vampireId, victimId, behind, sleeping, now - 20f).also { put(it) }
                f.lastSipTick = now
                if (vampireId == ClientSpirit.self()?.method_5628()) VampireSenses.onSip()
            }
            // Ends the feed and stamps the victim as pushed and the vampire as staggered, which
            // tick expires after PUSH_TICKS.
            3 -> { remove(vampireId); pushedAt[victimId] = now; staggeredAt[vampireId] = now }
            else -> remove(vampireId)
        }
    }

    /**
     * Removing first clears this vampire's earlier victim entry from byVictim.
     */
    private fun put(f: Feed) { remove(f.vampireId); byVampire[f.vampireId] = f; byVictim[f.victimId] = f }
    private fun remove(vampireId: Int) { byVampire.remove(vampireId)?.let { byVictim.remove(it.victimId) } }
}
