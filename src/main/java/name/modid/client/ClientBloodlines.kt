/*
 * Holds the decoration data for other players' names, as last sent by the server, and builds the
 * decorated name text from it. onPacket swaps in whole new maps keyed by player UUID, clear wipes
 * everything, and decorate combines a title, a bloodline tag and a pack tag around the name.
 */
package name.modid.client

import java.util.HashMap
import java.util.UUID

import name.modid.vampire.Reputation
import name.modid.vampire.VampireBloodlines
import name.modid.werewolf.WolfPacks

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_5250

/**
 * Other players' bloodlines and reputation titles, as sent by the server, used to
 * decorate their names.
 */
@Environment(EnvType.CLIENT)
object ClientBloodlines {
    @Environment(EnvType.CLIENT)
    class Line(val name: String, val original: Boolean)

    /**
     * Both maps are replaced wholesale on each packet, so a player left out of a packet loses
     * their tags.
     */
    private val lines = HashMap<UUID, Line>()
    /**
     * Each value is an index into Reputation.Title.entries; an index out of range shows no title.
     */
    private val titles = HashMap<UUID, Int>()

    /** Founder flag from the server's last bloodline packet. */
    var founder = false
        private set

    /** My own bloodline, as the server last sent it. */
    var ownName = ""
        private set
    var ownOriginal = false
        private set

    fun onPacket(founder: Boolean, ownName: String, ownOriginal: Boolean,
                 lines: Map<UUID, Line>, titles: Map<UUID, Int>) {
        this.founder = founder
        this.ownName = ownName
        this.ownOriginal = ownOriginal
        this.lines.clear(); this.lines.putAll(lines)
        this.titles.clear(); this.titles.putAll(titles)
    }

    fun clear() {
        lines.clear(); titles.clear(); founder = false; ownName = ""; ownOriginal = false
    }

    /** The name with title, bloodline and pack tags, or null when there is nothing to add. */
    @JvmStatic
    fun decorate(id: UUID, name: class_2561): class_2561? {
        val title = titles[id]?.let { Reputation.Title.entries.getOrNull(it) }
        // The bloodline tag is hidden whenever the client's showBloodlines setting is off.
        val line = if (ClientVampire.settings.showBloodlines) lines[id] else null
        val pack = ClientPacks.tagOf(id)
        // Returning null tells the caller to keep the name unchanged.
        if (title == null && line == null && pack == null) return null
        val shown: class_5250 = class_2561.method_43473()
        // Order: title first, then the name, then the bloodline and pack tags, each tag after a
        // space.
        if (title != null) shown.method_10852(title.bracketed(""))
        shown.method_10852(name)
        if (line != null) shown.method_27693(" ").method_10852(VampireBloodlines.tag(line.name, line.original))
        if (pack != null)
            shown.method_27693(" ").method_10852(WolfPacks.tag(pack.name, pack.colour, pack.leader))
        return shown
    }
}
