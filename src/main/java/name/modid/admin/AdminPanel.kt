/*
 * Builds the admin panel's player list and carries out the edits sent back from it. entries reads
 * online players live and offline players from their saved files, then Memory fills in inactive
 * sides with remembered numbers and Pending lays held edits over the rows. open serializes that
 * list with Entry.write. An edit comes in through the receiver set up in register and runs on the
 * server thread in edit. It either goes through apply at once or is parked in Pending until the
 * JOIN handler applies it. Memory and Pending are world-saved maps keyed by UUID, and both use the
 * tag shape made by Entry.toTag.
 */
package name.modid.admin

import java.nio.file.Files
import java.util.UUID
import kotlin.comparisons.compareBy
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import name.modid.TvdVampires
import name.modid.vampire.BloodQuality
import name.modid.vampire.VampireAge
import name.modid.vampire.VampireCommands
import name.modid.vampire.VampireData
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism
import name.modid.werewolf.WerewolfData
import name.modid.werewolf.Werewolfism
import name.modid.witch.Spells
import name.modid.witch.WitchData
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits
import name.modid.witch.Witchcraft
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_2507
import net.minecraft.class_2512
import net.minecraft.class_2540
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5218
import net.minecraft.server.MinecraftServer
import org.slf4j.LoggerFactory

/**
 * Server side of the admin panel. [open] sends admins a list of every known player:
 * those online and those who only have a player file on disk.
 *
 * Edits to a player who is online are applied at once and they are told in chat; edits
 * to a player who is away are held by UUID and applied when they next join.
 */
object AdminPanel {

    private val LOG = LoggerFactory.getLogger("tvd-vampires")

    /**
     * OPEN_PACKET carries the whole list to the client; EDIT_PACKET carries one change back and is
     * handled in register.
     */
    val OPEN_PACKET: class_2960 = TvdVampires.id("admin_open")
    val EDIT_PACKET: class_2960 = TvdVampires.id("admin_edit")

    /**
     * Either check alone is enough; edit repeats this test for every change it receives, not only
     * when the panel opens.
     */
    fun allowed(player: class_3222): Boolean =
        player.method_5687(2) || player.field_13995.method_19466(player.method_7334())

    fun open(admin: class_3222) {
        // Rebuilt from scratch on every open, so rows reflect who is online now and which edits
        // are held.
        val entries = entries(admin.field_13995)
        val buf = PacketByteBufs.create()
        // The count goes first so the reader knows how many Entry.read calls follow.
        buf.method_10804(entries.size)
        entries.forEach { it.write(buf) }
        ServerPlayNetworking.send(admin, OPEN_PACKET, buf)
    }

    /**
     * One row of the panel: a player's species and the numbers of their vampire,
     * werewolf and witch sides.
     */
    class Entry(
        val uuid: UUID,
        val name: String,
        val online: Boolean,
        var species: String,
        var vampireLevel: Int,
        var ageDays: Int,
        var quality: Int,
        var werewolfLevel: Int,
        var pending: Boolean,
        // witch level and the id of the witch trait
        var witchLevel: Int = 1,
        var trait: String = ""
    ) {
        /**
         * The field order here is the wire format: Entry.read reads uuid, name, online, the
         * numbers block, then pending in exactly this order, so the two must change together.
         */
        fun write(buf: class_2540) {
            buf.method_10797(uuid)
            buf.method_10814(name)
            buf.writeBoolean(online)
            writeNumbers(buf)
            buf.writeBoolean(pending)
        }

        /** The editable half — what travels back when the admin presses save. */
        fun writeNumbers(buf: class_2540) {
            // Order is species, the three vampire numbers, werewolf level, witch level, trait;
            // readNumbers mirrors it field for field.
            buf.method_10814(species)
            buf.method_10804(vampireLevel)
            buf.method_10804(ageDays)
            buf.method_10804(quality)
            buf.method_10804(werewolfLevel)
            buf.method_10804(witchLevel)
            buf.method_10814(trait)
        }

        /**
         * This edit as a tag — the shape the pending-edit store and the server's own
         * edit path both speak, so one applier serves online and away.
         */
        fun toTag(): class_2487 = class_2487().apply {
            // These key names must match fromTag, apply and Memory.keep, which read the same
            // names.
            method_10582("Species", species)
            method_10569("VampireLevel", vampireLevel)
            method_10569("AgeDays", ageDays)
            method_10569("Quality", quality)
            method_10569("WerewolfLevel", werewolfLevel)
            method_10569("WitchLevel", witchLevel)
            method_10582("Trait", trait)
        }

        companion object {
            fun read(buf: class_2540): Entry {
                val uuid = buf.method_10790()
                val name = buf.method_19772()
                val online = buf.readBoolean()
                // readNumbers overwrites every species and number argument given here, and pending
                // is then taken from the final boolean.
                return Entry(uuid, name, online, "human", 1, 0, 0, 1, false).apply {
                    readNumbers(buf)
                    pending = buf.readBoolean()
                }
            }
        }

        /**
         * Used both by read and by the receiver in register, whose edit packet carries a UUID
         * followed by just this block.
         */
        fun readNumbers(buf: class_2540) {
            species = buf.method_19772()
            vampireLevel = buf.method_10816()
            ageDays = buf.method_10816()
            quality = buf.method_10816()
            werewolfLevel = buf.method_10816()
            witchLevel = buf.method_10816()
            trait = buf.method_19772()
        }

        /**
         * Overlay a stored edit onto what the live data says, so a held edit shows in
         * the panel as what it will be. The species is only taken if it is a known one.
         */
        fun fromTag(tag: class_2487) {
            val read = tag.method_10558("Species")
            // An unknown species in a held tag keeps the live one; for example a stored "ghost"
            // leaves "vampire" showing.
            species = VampireCommands.SPECIES.firstOrNull { it == read } ?: species
            vampireLevel = tag.method_10550("VampireLevel")
            ageDays = tag.method_10550("AgeDays")
            quality = tag.method_10550("Quality")
            werewolfLevel = tag.method_10550("WerewolfLevel")
            // A stored 0 or negative witch level shows as 1, the same floor apply puts on witch
            // levels.
            witchLevel = tag.method_10550("WitchLevel").coerceAtLeast(1)
            trait = tag.method_10558("Trait")
        }
    }

    private fun entries(server: MinecraftServer): List<Entry> {
        // Keyed by UUID so each player appears once; online players go in first, and the check
        // further down skips their files on disk.
        val byId = LinkedHashMap<UUID, Entry>()
        for (player in server.method_3760().method_14571()) {
            val id = player.method_5667()
            byId[id] = online(player)
        }
        // Only files named as a UUID with ".dat" count as players; other names and files that fail
        // to read are skipped.
        val anywhere = server.method_27050(class_5218.field_24182)
        if (java.nio.file.Files.isDirectory(anywhere)) {
            Files.list(anywhere).use { stream ->
                for (file in stream) {
                    val id = file.fileName.toString()
                        .takeIf { it.endsWith(".dat") }
                        ?.removeSuffix(".dat")
                        ?.let { runCatching { UUID.fromString(it) }.getOrNull() }
                        ?: continue
                    if (byId.containsKey(id)) continue
                    val tag = runCatching { class_2507.method_30613(file.toFile()) }.getOrNull()
                        ?: continue
                    // The name comes from the server's profile cache when it has one, otherwise
                    // the first eight characters of the UUID, e.g. "1234abcd" for 1234abcd-….
                    byId[id] = offline(id, server.method_3793()?.method_14512(id)
                        ?.map { it.name }?.orElse(null) ?: id.toString().substring(0, 8), tag)
                }
            }
        }
        // Remember the numbers of active sides and show the remembered ones for inactive sides.
        val memory = Memory.of(server)
        // keep runs on the data as read, before held edits are laid over it, so the store only
        // learns real numbers and never an edit that has not happened yet.
        byId.values.forEach { memory.keep(it) }
        // A player with a held edit shows that edit instead of what is still on disk.
        val held = Pending.of(server)
        byId.values.forEach { entry ->
            held.edits[entry.uuid]?.let {
                // fromTag replaces every number, so a pending row shows the edit rather than
                // remembered or saved values.
                entry.fromTag(it)
                entry.pending = true
            }
        }
        // false sorts before true, so online players come first and names follow
        // case-insensitively, e.g. online "zed" before offline "Amy".
        return byId.values.sortedWith(compareBy({ !it.online }, { it.name.lowercase() }))
    }

    private fun online(player: class_3222): Entry {
        val vampire = Vampirism.data(player)
        val werewolf = Werewolfism.data(player)
        val witch = Witchcraft.data(player)
        // Cases are checked top to bottom and the first match wins, so a tribrid never shows as a
        // plain vampire or witch; offline repeats this order from saved data.
        val species = when {
            Witchcraft.isOriginalTribrid(player) -> "original_tribrid"
            Witchcraft.isFalseTribrid(player) -> "false_tribrid"
            Witchcraft.isHeretic(player) -> "heretic"
            Vampirism.isOriginal(player) ->
                if (werewolf.werewolf) "original_hybrid" else if (Vampirism.isUpgraded(player)) "upgraded_original" else "original"
            Vampirism.isVampire(player) -> if (werewolf.werewolf) "hybrid" else "vampire"
            werewolf.werewolf -> "werewolf"
            witch.witch -> "witch"
            else -> "human"
        }
        // witchLevel and trait are passed by name because they come after pending and have
        // defaults.
        return Entry(
            player.method_5667(), player.method_7334().name, true, species,
            vampire.level, VampireAge.days(player), vampire.bloodQuality.toInt(),
            werewolf.level, false, witchLevel = witch.level, trait = witch.trait
        )
    }

    /**
     * A player who is away, worked out from their saved player file. Being a vampire
     * shows there as the mod's max-health modifier.
     */
    private fun offline(uuid: UUID, name: String, tag: class_2487): Entry {
        // A missing mod tag leaves a freshly built data object, so a player file without these
        // tags reads as human with default numbers.
        val vampire = VampireData().apply { if (tag.method_10545("tvd-vampires:Vampire")) load(tag.method_10562("tvd-vampires:Vampire")) }
        val werewolf = WerewolfData().apply { if (tag.method_10545("tvd-vampires:Werewolf")) load(tag.method_10562("tvd-vampires:Werewolf")) }
        // On disk, vampirism is detected only from the health modifier; list type 10 asks for
        // compound elements, which the casts rely on.
        val wanderer = tag.method_10554("Attributes", 10).any {
            it as class_2487
            it.method_10558("Name") == "minecraft:generic.max_health" &&
                it.method_10554("Modifiers", 10).any { mod ->
                    mod as class_2487
                    mod.method_25928("UUID") && mod.method_25926("UUID") == Vampirism.HEALTH_MODIFIER_ID
                }
        }
        val witch = WitchData().apply { if (tag.method_10545("tvd-vampires:Witch")) load(tag.method_10562("tvd-vampires:Witch")) }
        val species = when {
            // The saved witch.tribrid values 1 and 2 take the place of the online tribrid checks,
            // and heretic needs the SIPHONER trait.
            wanderer && witch.witch && witch.tribrid == 1 -> "original_tribrid"
            wanderer && witch.witch && witch.tribrid == 2 -> "false_tribrid"
            wanderer && witch.witch && WitchTraits.of(witch.trait).has(WitchTrait.SIPHONER) -> "heretic"
            wanderer && vampire.original ->
                if (werewolf.werewolf) "original_hybrid" else if (vampire.upgradedOriginal) "upgraded_original" else "original"
            wanderer -> if (werewolf.werewolf) "hybrid" else "vampire"
            werewolf.werewolf -> "werewolf"
            witch.witch -> "witch"
            else -> "human"
        }
        return Entry(
            uuid, name, false, species,
            vampire.level, vampire.ageDays.coerceAtLeast(0), vampire.bloodQuality.toInt(),
            werewolf.level, false, witchLevel = witch.level, trait = witch.trait
        )
    }

    private fun edit(admin: class_3222, uuid: UUID, change: Entry) {
        // A packet from a player who fails allowed stops here with no reply.
        if (!allowed(admin)) return
        val server = admin.field_13995
        // A null result means the player is not on this server now, which decides between applying
        // at once and holding the edit.
        val target = server.method_3760().method_14602(uuid)
        if (target != null) {
            // This runs before apply, so a side the edit turns off still has its old numbers
            // remembered for the panel.
            Memory.of(server).keep(online(target)) // remember the numbers before they change
            apply(target, change.toTag())
            admin.method_7353(class_2561.method_43469("message.tvd-vampires.admin_applied", target.method_5476())
                .method_27692(class_124.field_1060), true)
        } else {
            // Away: hold the edit until their next login.
            Pending.of(server).put(uuid, change.toTag())
            admin.method_7353(class_2561.method_43471("message.tvd-vampires.admin_pending")
                .method_27692(class_124.field_1054), true)
        }
        // Newlines are stripped so the whole tag lands on one log line.
        LOG.info("{} changed {} to {}", admin.method_7334().name, uuid,
            class_2512.method_32271(change.toTag()).replace("\n", " "))
        open(admin) // the panel comes back showing what is now true
    }

    /**
     * Apply an edit to an online player. The species is set first, then the numbers of
     * whichever sides the player has after that.
     */
    private fun apply(player: class_3222, change: class_2487) {
        val species = change.method_10558("Species")
        // A species outside SPECIES is ignored, but the numbers below still apply to whatever
        // sides the player already has.
        if (VampireCommands.SPECIES.contains(species)) VampireCommands.setSpecies(player, species)
        if (Vampirism.isVampire(player)) {
            // Each number is clamped, e.g. Quality 200 becomes 150 and VampireLevel 0 becomes 1;
            // refreshStats and sync follow the three setters.
            Vampirism.setLevel(player, change.method_10550("VampireLevel").coerceIn(1, VampireStats.MAX_LEVEL))
            VampireAge.set(player, change.method_10550("AgeDays").coerceAtLeast(0))
            BloodQuality.set(player, change.method_10550("Quality").coerceIn(0, 150).toFloat())
            Vampirism.refreshStats(player)
            Vampirism.sync(player)
        }
        // setSpecies ran first, so these checks see the new species, and numbers for a side the
        // edit removed are not applied.
        if (Werewolfism.isWerewolf(player)) {
            Werewolfism.setLevel(player, change.method_10550("WerewolfLevel").coerceIn(1, Werewolfism.maxLevel))
        }
        // Witch level, then the trait; heretics and false tribrids keep the trait they have.
        if (Witchcraft.data(player).witch && change.method_10545("WitchLevel"))
            // The containsKey guard means a tag without WitchLevel leaves the level as it is
            // instead of clamping to 1.
            Witchcraft.setLevel(player, change.method_10550("WitchLevel").coerceIn(1, Spells.maxLevel))
        // An empty or unknown trait id, or the trait the player already has, skips setTrait;
        // species here is the requested string, not the resulting one.
        val trait = change.method_10558("Trait")
        if (Witchcraft.data(player).witch && trait.isNotEmpty()
            && species != "heretic" && species != "false_tribrid"
            && WitchTraits.BY_ID.containsKey(trait) && Witchcraft.trait(player) != WitchTraits.of(trait))
            Witchcraft.setTrait(player, WitchTraits.of(trait))
    }

    /** Which species carry the vampire, werewolf and witch numbers. */
    fun isVampireSide(species: String) = species !in setOf("human", "werewolf", "witch")
    /**
     * isVampireSide excludes only three names, so any other species string counts as vampire side.
     */
    fun isWolfSide(species: String) =
        species in setOf("werewolf", "hybrid", "original_hybrid", "original_tribrid", "false_tribrid")
    /**
     * Tribrids carry all three sides, and heretic carries the vampire and witch sides.
     */
    fun isWitchSide(species: String) = species in setOf("witch", "heretic", "original_tribrid", "false_tribrid")

    /**
     * The last known numbers of each player's vampire, werewolf and witch sides, saved
     * with the world. While a side is active its numbers are stored; while it is not,
     * the stored ones are shown in the entry instead.
     */
    class Memory : class_18() {
        // One tag per player, holding only the keys of sides that have been seen active.
        val numbers = HashMap<UUID, class_2487>()

        fun keep(e: Entry) {
            val n = numbers.getOrPut(e.uuid) { class_2487() }
            // This copy is compared at the end so method_80 runs only on a real change; reopening
            // the panel with unchanged numbers does not call it.
            val before = n.method_10553()
            if (isVampireSide(e.species)) {
                n.method_10569("VampireLevel", e.vampireLevel)
                n.method_10569("AgeDays", e.ageDays)
                n.method_10569("Quality", e.quality)
            } else if (n.method_10545("VampireLevel") && n.method_10545("AgeDays") && n.method_10545("Quality")) { // side inactive: show the remembered numbers
                e.vampireLevel = n.method_10550("VampireLevel")
                e.ageDays = n.method_10550("AgeDays")
                e.quality = n.method_10550("Quality")
            }
            if (isWolfSide(e.species)) n.method_10569("WerewolfLevel", e.werewolfLevel)
            else if (n.method_10545("WerewolfLevel")) e.werewolfLevel = n.method_10550("WerewolfLevel")
            if (isWitchSide(e.species)) n.method_10569("WitchLevel", e.witchLevel)
            else if (n.method_10545("WitchLevel")) e.witchLevel = n.method_10550("WitchLevel")
            if (n != before) method_80()
        }

        override fun method_75(tag: class_2487): class_2487 {
            // Each player's tag is nested under its UUID string inside "Numbers", the layout that
            // of reads back.
            tag.method_10566("Numbers", class_2487().apply { numbers.forEach { (id, n) -> method_10566(id.toString(), n) } })
            return tag
        }

        companion object {
            fun of(server: MinecraftServer): Memory {
                return server.method_30002().method_17983().method_17924({ tag ->
                    Memory().also { m ->
                        val all = tag.method_10562("Numbers")
                        // Keys that are not UUIDs are dropped by runCatching.
                        all.method_10541().forEach { k -> runCatching { m.numbers[UUID.fromString(k)] = all.method_10562(k) } }
                    }
                }, { Memory() }, "tvd-vampires_admin_numbers")
            }
        }
    }

    /**
     * Edits held for players who are away, keyed by UUID and saved with the world so
     * they survive a restart. Taken (and dropped) the moment the player rejoins, then
     * applied through [apply].
     */
    class Pending : class_18() {
        /**
         * Holds at most one edit per UUID.
         */
        val edits = HashMap<UUID, class_2487>()

        fun put(uuid: UUID, change: class_2487) {
            edits[uuid] = change
            method_80()
        }

        /**
         * Returns null and skips method_80 when nothing is held.
         */
        fun take(uuid: UUID): class_2487? = edits.remove(uuid)?.also { method_80() }

        override fun method_75(tag: class_2487): class_2487 {
            tag.method_10566("Edits", class_2487().apply {
                edits.forEach { (uuid, change) -> method_10566(uuid.toString(), change) }
            })
            return tag
        }

        companion object {
            fun of(server: MinecraftServer): Pending {
                // Same pattern as Memory but under its own name, so the two stores stay apart.
                return server.method_30002().method_17983().method_17924({ tag -> load(tag) }, { Pending() }, "tvd-vampires_admin_pending")
            }

            private fun load(tag: class_2487): Pending {
                val all = tag.method_10562("Edits")
                return Pending().also { p ->
                    all.method_10541().forEach { key ->
                        runCatching { p.edits[UUID.fromString(key)] = all.method_10562(key) }
                    }
                }
            }
        }
    }

    fun register() {
        ServerPlayNetworking.registerGlobalReceiver(EDIT_PACKET) { server, player, _, buf, _ ->
            val change = Entry(buf.method_10790(), "", false, "human", 1, 0, 0, 1, false)
            change.readNumbers(buf)
            // The work moves to the server thread, where edit reads and changes players and world
            // data.
            server.execute { edit(player, change.uuid, change) }
        }
        // A held edit is applied when its player joins.
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.field_14140
            // take removes the edit before it runs, so it is applied once even if the player
            // rejoins.
            val change = Pending.of(server).take(player.method_5667()) ?: return@register
            // Applied through execute after the join handler returns, then the player is told they
            // were changed.
            server.execute {
                apply(player, change)
                player.method_43496(class_2561.method_43471("message.tvd-vampires.admin_changed_while_away").method_27692(class_124.field_1080))
            }
        }
    }
}
