/*
 * Keeps a saved registry of Original Vampires and runs their lifecycle on the server. The registry
 * is fetched through registry(server) under the name "tvd_originals", and each change to it is
 * followed by method_80 on the same object. refusal, placesTaken and the per-kind room checks
 * compare the registry against the config caps. awaken does not call refusal and checks only
 * tribrid room, so callers consult refusal first. Then upgrade and downgrade toggle elevation,
 * slay marks the record deceased and lets the line fall, and onRespawnAfterSlain strips the flags.
 * register wires a request packet to sendList and a join hook that keeps records current.
 */
package name.modid.vampire

import java.util.UUID
import name.modid.TvdVampires
import name.modid.config.TvdConfig
import name.modid.werewolf.WerewolfBite
import name.modid.werewolf.Werewolfism
import name.modid.witch.BloodMoon
import name.modid.witch.WitchTrait
import name.modid.witch.WitchTraits
import name.modid.witch.Witchcraft
import name.modid.world.RedOaks
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_18
import net.minecraft.class_2390
import net.minecraft.class_2398
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer
import org.joml.Vector3f

/**
 * The Original Vampires: their registry, awakening, elevation and death, and the list of
 * Originals sent to the client on request.
 */
object VampireOriginals {
    /** C2S: the client asks for the list of Originals. */
    val REQUEST_PACKET: class_2960 = TvdVampires.id("originals_request")
    /** S2C: the list of Originals. */
    val LIST_PACKET: class_2960    = TvdVampires.id("originals_list")

    // Status of a listed Original in the list packet.
    const val STATUS_OFFLINE = 0
    /**
     * These match the literals 0, 1 and 2 that sendList writes for each record, so the client must
     * read the same values.
     */
    const val STATUS_ONLINE = 1
    const val STATUS_DECEASED = 2

    // What an Original is, as kept in the registry.
    const val KIND_PLAIN = 0
    /**
     * Stored in Record.kind and counted per value by taken, so each kind has its own cap.
     */
    const val KIND_HYBRID = 1
    const val KIND_TRIBRID = 2

    /** Original-vampire registry, persisted in the overworld's data storage. */
    class Registry : class_18() {
        // Every Original ever recorded, alive or deceased, with the kind they are.
        class Record(var name: String, var deceased: Boolean, val sinceDay: Long, var kind: Int = KIND_PLAIN)
        /**
         * Insertion-ordered, so saving and the list packet both follow the order in which
         * Originals were first recorded. Deceased entries stay in the map with deceased set rather
         * than being removed.
         */
        val records = LinkedHashMap<UUID, Record>()

        /**
         * Saved under "NightmareHolder" only when non-null, and restored only if that key is
         * present.
         */
        var nightmareHolder: UUID? = null
        val daggerPulled = HashSet<UUID>()

        /**
         * Maps each placed Original to their sire. headsLine treats an offline Original with no
         * entry here as heading their own line.
         */
        val placed = LinkedHashMap<UUID, UUID>()            // Original id → the sire they were placed beneath
        val unlinked = HashSet<UUID>()
        /**
         * fallen and curedLines share one layout, id to world day, written as Id/Day pairs by
         * saveDays and read back by the shared loop in load.
         */
        val fallen = HashMap<UUID, Long>()               // id → world day
        val curedLines = HashMap<UUID, Long>()              // id → world day

        /**
         * Writes every field under fixed keys, and load must read the same keys. Records go as Id,
         * Name, Deceased, Since and Kind, placements as Id/Sire pairs, and the id sets go through
         * VampireData.saveIds.
         */
        override fun method_75(tag: class_2487): class_2487 {
            val list = class_2499()
            for ((id, r) in records) {
                val c = class_2487()
                c.method_25927("Id", id)
                c.method_10582("Name", r.name)
                c.method_10556("Deceased", r.deceased)
                c.method_10544("Since", r.sinceDay)
                c.method_10569("Kind", r.kind)
                list.add(c)
            }
            tag.method_10566("Originals", list)
            nightmareHolder?.let { tag.method_25927("NightmareHolder", it) }
            tag.method_10566("DaggerPulled", VampireData.saveIds(daggerPulled.toList()))
            val inLines = class_2499()
            for ((child, orig) in placed) { val c = class_2487(); c.method_25927("Id", child); c.method_25927("Sire", orig); inLines.add(c) }
            tag.method_10566("Placed", inLines)
            tag.method_10566("Unlinked", VampireData.saveIds(unlinked.toList()))
            tag.method_10566("Fallen", saveDays(fallen))
            tag.method_10566("CuredLines", saveDays(curedLines))
            return tag
        }

        /**
         * Shared by fallen and curedLines so both use the same Id/Day entry shape.
         */
        private fun saveDays(map: Map<UUID, Long>): class_2499 {
            val l = class_2499()
            for ((id, day) in map) { val c = class_2487(); c.method_25927("Id", id); c.method_10544("Day", day); l.add(c) }
            return l
        }

        companion object {
            /**
             * Builds a fresh Registry and fills it from the tag. A record or placement whose entry
             * lacks the needed id keys is skipped instead of failing the whole load.
             */
            fun load(tag: class_2487): Registry {
                val r = Registry()
                val list = tag.method_10554("Originals", 10)
                for (e in list) {
                    val c = e as class_2487
                    // Only the Id key is checked here; the other record fields are read without a
                    // presence check.
                    if (c.method_25928("Id")) {
                        r.records[c.method_25926("Id")] = Record(c.method_10558("Name"), c.method_10577("Deceased"), c.method_10537("Since"), c.method_10550("Kind"))
                    }
                }
                // Left null when the key is absent, which matches how method_75 skips writing it.
                if (tag.method_25928("NightmareHolder")) r.nightmareHolder = tag.method_25926("NightmareHolder")
                val pulled = ArrayList<UUID>()
                VampireData.loadIds(tag, "DaggerPulled", pulled)
                r.daggerPulled.addAll(pulled)
                for (e in tag.method_10554("Placed", 10)) {
                    val c = e as class_2487
                    if (c.method_25928("Id") && c.method_25928("Sire")) r.placed[c.method_25926("Id")] = c.method_25926("Sire")
                }
                val cut = ArrayList<UUID>()
                VampireData.loadIds(tag, "Unlinked", cut)
                r.unlinked.addAll(cut)
                // One loop fills both day maps, pairing each save key with its target map so their
                // reading logic cannot drift apart.
                for ((key, map) in listOf("Fallen" to r.fallen, "CuredLines" to r.curedLines)) {
                    for (e in tag.method_10554(key, 10)) {
                        val c = e as class_2487
                        if (c.method_25928("Id")) map[c.method_25926("Id")] = c.method_10537("Day")
                    }
                }
                return r
            }
        }
    }

    /**
     * Always goes through the overworld's storage, so every dimension sees the same registry. The
     * two lambdas are the loader for saved data and the factory for a fresh, empty registry.
     */
    fun registry(server: MinecraftServer): Registry =
        server.method_30002().method_17983().method_17924({ Registry.load(it) }, { Registry() }, "tvd_originals")

    // ---- MALEVOLENT PRESENCE -----------------------------------------------------------------

    /** With malevolent presence enabled, an Original player cannot be touched. */
    fun untouchable(target: class_1309?): Boolean =
        TvdConfig.MALEVOLENT_PRESENCE.value && target is class_1657 && Vampirism.isOriginal(target)

    /**
     * The online check comes first because a live player flag answers without touching the
     * registry. Offline, any record counts, including one marked deceased.
     */
    fun isOriginal(server: MinecraftServer?, id: UUID): Boolean {
        if (server == null) return false
        val online = server.method_3760().method_14602(id)
        if (online != null && Vampirism.isOriginal(online)) return true
        return registry(server).records.containsKey(id)
    }

    /** Does this Original head their own line, i.e. stand beneath no sire? */
    fun headsLine(server: MinecraftServer?, id: UUID): Boolean {
        if (server == null || !isOriginal(server, id)) return false
        val online = server.method_3760().method_14602(id)
        // For an online Original, their own sire field decides and the registry placement is
        // ignored.
        if (online != null && Vampirism.isOriginal(online)) return Vampirism.data(online).sireUuid == null
        // Otherwise the registry decides: no placement means they head their line.
        return registry(server).placed[id] == null
    }

    /** Record `original` as placed beneath `sire` in the registry. */
    fun placeInLine(original: class_3222, sire: class_3222) {
        // Only the registry is changed here; the players' own sire data is left to the caller.
        val reg = registry(original.field_13995)
        reg.placed[original.method_5667()] = sire.method_5667()
        reg.method_80()
    }

    /** How many Original places are filled. The deceased hold theirs only when Originals are unreplaceable. */
    fun placesTaken(server: MinecraftServer): Int {
        // With unreplaceable on, deceased records keep their place. For example, two living and
        // one deceased Original give 3 taken places when unreplaceable and 2 otherwise.
        val unreplaceable = TvdConfig.ORIGINALS_UNREPLACEABLE.value
        val r = registry(server)
        return r.records.values.count { !it.deceased || unreplaceable }
    }

    /**
     * Counts by the same deceased rule as placesTaken, but only records of the given kind. Records
     * hold the kind seen when they were last written by awaken, noteKind or the join hook.
     */
    private fun taken(server: MinecraftServer, kind: Int): Int {
        val unreplaceable = TvdConfig.ORIGINALS_UNREPLACEABLE.value; val r = registry(server)
        return r.records.values.count { it.kind == kind && (!it.deceased || unreplaceable) }
    }
    /** Is there room for another TRIBRID Original? A cap of 0 or less means no limit. */
    fun tribridRoom(server: MinecraftServer): Boolean { val max = TvdConfig.MAX_ORIGINAL_TRIBRIDS.value; return max <= 0 || taken(server, KIND_TRIBRID) < max }
    /** Is there room for another HYBRID Original? A cap of 0 or less means no limit. */
    fun hybridRoom(server: MinecraftServer): Boolean { val max = TvdConfig.MAX_ORIGINAL_HYBRIDS.value; return max <= 0 || taken(server, KIND_HYBRID) < max }

    /** Would this player rise a TRIBRID: a witch with the werewitch trait who is already a werewolf. */
    private fun wouldBeTribrid(player: class_3222): Boolean {
        // Every condition must hold: both tribrid and hybrid features enabled, the player a witch
        // and a werewolf, and their trait including WEREWITCH.
        val w = Witchcraft.data(player)
        return TvdConfig.TRIBRIDS.value && TvdConfig.HYBRIDS.value && w.witch
            && Werewolfism.isWerewolf(player) && WitchTraits.of(w.trait).has(WitchTrait.WEREWITCH)
    }

    /**
     * Why can't this player rise? Returns a translation-key suffix (`originals_disabled`,
     * `originals_full`, `originals_full_forever`, `original_hybrids_full`), or null if an
     * awakening is permitted.
     */
    fun refusal(player: class_3222): String? {
        // The checks run in order and the first failure wins: feature off, then the overall cap,
        // then the hybrid cap.
        if (!TvdConfig.ORIGINALS_ALLOWED.value) return "originals_disabled"
        val max = TvdConfig.MAX_ORIGINALS.value
        // A cap of 0 or less skips this check. With a cap of 3 and 3 places taken, the answer is
        // "full", and it is "full forever" if unreplaceable is on and any record is deceased.
        if (max > 0 && placesTaken(player.field_13995) >= max) {
            return if (TvdConfig.ORIGINALS_UNREPLACEABLE.value
                && registry(player.field_13995).records.values.any { it.deceased })
                "originals_full_forever" else "originals_full"
        }
        // A werewolf rising would be a hybrid, and hybrids have their own cap.
        if (TvdConfig.HYBRIDS.value && Werewolfism.isWerewolf(player) && !Vampirism.isOriginal(player)) {
            // A would-be tribrid only needs a tribrid place; failing that, a hybrid one.
            if (wouldBeTribrid(player)) {
                // Room for a tribrid permits the rise at once. Without it, the check falls through
                // to the hybrid cap, so the player may still rise as a hybrid.
                if (tribridRoom(player.field_13995)) return null
            }
            // An existing Original is excluded above, so re-awakening one never hits the hybrid
            // cap.
            if (!hybridRoom(player.field_13995)) return "original_hybrids_full"
        }
        return null
    }

    /** What they are right now, in the registry's terms. */
    fun kindOf(player: class_1657): Int = when {
        // Tribrid is checked before werewolf because a tribrid is also a werewolf and would
        // otherwise be classed as a hybrid.
        Witchcraft.isOriginalTribrid(player) -> KIND_TRIBRID
        Werewolfism.isWerewolf(player)       -> KIND_HYBRID
        else                                 -> KIND_PLAIN
    }

    /** Write a changed kind into the registry. */
    fun noteKind(player: class_3222) {
        val reg = registry(player.field_13995)
        // Players without a record are ignored; this only updates an existing entry and never
        // creates one.
        val r = reg.records[player.method_5667()] ?: return
        val k = kindOf(player)
        // Returning early on an unchanged kind avoids calling method_80 when nothing changed.
        if (r.kind == k) return
        r.kind = k
        reg.method_80()
    }

    // ---- AWAKENING ---------------------------------------------------------------------------

    /** Makes the player an Original: turning, cutting the bloodline, registry entry and ceremony. */
    fun awaken(player: class_3222) {
        // The order matters here. Tribrid eligibility is read before the player is turned, and the
        // tribrid flag is set before the record and stats are written.
        val d = Vampirism.data(player)
        val w = Witchcraft.data(player)
        // A would-be tribrid rises a tribrid only while there is room for one.
        val eligible = wouldBeTribrid(player)
        // An eligible player with no tribrid room still awakens, only without the tribrid flag,
        // and gets the "tribrids full" message below.
        val tribrid = eligible && tribridRoom(player.field_13995)
        if (tribrid) w.tribrid = 1
        // Only a non-vampire is turned. Their transition and infusion state and any sire are
        // cleared first, and the hybrid flag passed to makeVampire follows the config.
        if (!Vampirism.isVampire(player)) {
            d.transition = 0
            d.infusionUntil = 0L
            Vampirism.clearSire(player)
            Vampirism.makeVampire(player, false, false, TvdConfig.HYBRIDS.value)
        }
        // The Original flag is set before cutFromBloodline and before the record is written. The
        // player then starts again at level 1 with no xp.
        d.original = true
        cutFromBloodline(player)
        VampireCompulsion.freeEntirely(player)
        d.level = 1
        d.xp = 0f

        // This assignment replaces any record already held for the player, including the one
        // cutFromBloodline just added or an old deceased one. It resets deceased to false and
        // since to today.
        val reg = registry(player.field_13995)
        val uuid = player.method_5667()
        val name = player.method_7334().name
        reg.records[uuid] = Registry.Record(name, false, VampireAge.currentDay(player.field_13995), kindOf(player))
        reg.method_80()
        // Tell a would-be tribrid that the tribrid places are full.
        if (eligible && !tribrid) {
            // Sent after the record is saved, so the player learns they rose without the tribrid
            // flag.
            player.method_43496(class_2561.method_43471("message.tvd-vampires.original_tribrids_full")
                .method_27695(class_124.field_1080, class_124.field_1056))
        }

        // Stats are refreshed first so the health and blood top-up below use the new maxima at
        // level 1.
        Vampirism.refreshStats(player)
        player.method_6033(player.method_6063())
        player.method_7344().method_7580(VampireStats.maxBloodPoints(d.level, true))
        Vampirism.sync(player)
        Vampirism.broadcastEyes(player)

        val sw = player.method_51469()
        sw.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14792, class_3419.field_15248, 0.45f, 0.55f)
        sw.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15203, class_3419.field_15248, 0.6f, 0.6f)
        ModSounds.play(player, ModSounds.HEARTBEAT, 1.2f, 0.6f, 0.5)
        // This and upgrade use the same colour and size arguments in their effects.
        val red = class_2390(Vector3f(0.45f, 0.02f, 0.05f), 1.6f)
        // A rising spiral of blood around the player.
        for (i in 0 until 48) {
            // The angle covers 4π, two full turns over 48 particles. For example, i = 24 gives an
            // angle of 2π, a radius of 0.85 and a height of about 1.1 above the feet.
            val a = i / 48.0 * Math.PI * 4
            // The radius widens from 0.6 to just under 1.1 as the spiral climbs to just under 2.2
            // blocks.
            val r = 0.6 + i / 48.0 * 0.5
            sw.method_14199(red, player.method_23317() + Math.cos(a) * r, player.method_23318() + i / 48.0 * 2.2, player.method_23321() + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.0)
        }
        sw.method_14199(class_2398.field_11237, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 30, 0.4, 0.6, 0.4, 0.02)
        sw.method_14199(class_2398.field_23114, player.method_23317(), player.method_23318() + 0.4, player.method_23321(), 12, 0.5, 0.2, 0.5, 0.03)
        VampireAbilities.sendAction(player, null, VampireAbilities.ACTION_AWAKEN)
        player.method_43496(class_2561.method_43471("message.tvd-vampires.original_awakened"))
        // Runs after the player is a vampire, so a werewolf here becomes a hybrid.
        if (Werewolfism.isWerewolf(player)) Werewolfism.becameHybrid(player)
        // The tribrid extras are applied only if the flag was set above: witch stats and sync, the
        // message, a blood moon and red oaks sprouting.
        if (tribrid) {
            Witchcraft.refreshStats(player)
            Witchcraft.sync(player)
            player.method_43496(class_2561.method_43471("message.tvd-vampires.original_tribrid_awakened")
                .method_27695(class_124.field_1079, class_124.field_1067))
            BloodMoon.begin(player.field_13995, player)
            RedOaks.sprout(player)
        }
    }

    /**
     * Cut a new Original free of their bloodline: sire, ancestors and former sires are cleared,
     * they are removed from every online ancestor's progeny, and any placement is dropped.
     */
    private fun cutFromBloodline(player: class_3222) {
        // The ancestors are gathered before the sire fields are wiped, because the loop below
        // needs them after the clear.
        val d = Vampirism.data(player)
        // The sire, if any, plus every ancestor above them.
        val above = LinkedHashSet<UUID>().apply {
            d.sireUuid?.let { add(it) }
            addAll(d.sireLine)
        }
        // Recorded before the clear so the "cut loose" message goes only to players who actually
        // had a sire.
        val hadSire = above.isNotEmpty()
        // Both current and former sire data are emptied, and the Original flags are cleared for
        // both.
        d.sireName = ""; d.sireUuid = null; d.sireLine.clear()
        d.formerSireName = ""; d.formerSireUuid = null; d.formerSireLine.clear(); d.formerSiredByOriginal = false
        d.siredByOriginal = false

        val records = registry(player.field_13995).records
        // putIfAbsent leaves an existing record as it is. When called from awaken, this record is
        // overwritten right afterwards.
        records.putIfAbsent(player.method_5667(), Registry.Record(player.method_7334().name, false, VampireAge.currentDay(player.field_13995)))
        // An Original is placed beneath no one.
        if (registry(player.field_13995).placed.remove(player.method_5667()) != null) registry(player.field_13995).method_80()

        // Walk up the line: drop this player from every online ancestor's progeny and descendants.
        for (id in above) {
            // Offline ancestors are skipped, so only online ancestors lose this player from their
            // progeny and descendants here.
            val ancestor = player.field_13995.method_3760().method_14602(id) ?: continue
            val ad = Vampirism.data(ancestor)
            ad.progeny.remove(player.method_5667()); ad.descendants.remove(player.method_5667())
            // Runs after both removals so VampireSires.prune sees the ancestor's updated sets.
            VampireSires.prune(player.field_13995, ancestor.method_5667(), ad)
        }

        if (hadSire) {
            player.method_43496(class_2561.method_43471("message.tvd-vampires.original_cut_loose"))
        }
    }

    /**
     * Elevates an Original: marks them upgraded, cures an upgraded venom, refreshes stats and
     * restores health and blood, with sound and particle effects.
     */
    fun upgrade(player: class_3222) {
        // Does nothing for a non-Original or an Original who is already elevated, so repeated
        // calls have no effect.
        val d = Vampirism.data(player); if (!Vampirism.isOriginal(player) || d.upgradedOriginal) return
        d.upgradedOriginal = true
        // The cure runs before stats are refreshed, so the refresh sees the venom already gone.
        if (d.upgradedVenom) WerewolfBite.cure(player, upgraded = true)
        // As in awaken, stats are refreshed before health and blood are filled to the raised
        // maxima.
        Vampirism.refreshStats(player)
        player.method_6033(player.method_6063())
        player.method_7344().method_7580(VampireStats.maxBloodPoints(d.level, true))
        Vampirism.sync(player)
        Vampirism.broadcastEyes(player)

        val sw = player.method_51469()
        sw.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14792, class_3419.field_15248, 0.5f, 0.4f)
        sw.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_38068, class_3419.field_15248, 1.2f, 0.7f)
        ModSounds.play(player, ModSounds.HEARTBEAT, 1.4f, 0.5f, 0.5)
        val dark = class_2390(Vector3f(0.22f, 0.0f, 0.03f), 1.8f)
        // A descending spiral of dark dust around the player.
        for (i in 0 until 64) {
            // The angle covers 6π, three turns over 64 particles. For example, i = 32 gives an
            // angle of 3π, a radius of 0.65 and a height of 1.2.
            val a = i / 64.0 * Math.PI * 6
            // The radius narrows from 0.9 to about 0.41 while the height drops from 2.4 toward the
            // feet, so the spiral tightens as it falls.
            val r = 0.9 - i / 64.0 * 0.5
            sw.method_14199(dark, player.method_23317() + Math.cos(a) * r, player.method_23318() + 2.4 - i / 64.0 * 2.4, player.method_23321() + Math.sin(a) * r, 1, 0.0, 0.0, 0.0, 0.0)
        }
        sw.method_14199(class_2398.field_38002, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 16, 0.5, 0.6, 0.5, 0.02)
        sw.method_14199(class_2398.field_11237, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 30, 0.4, 0.6, 0.4, 0.02)
        VampireAbilities.sendAction(player, null, VampireAbilities.ACTION_AWAKEN)
        player.method_43496(class_2561.method_43471("message.tvd-vampires.upgraded_awakened").method_27692(class_124.field_1079))
    }

    /** Removes the elevation, clamping blood and health to the new maxima. */
    fun downgrade(player: class_3222) {
        // Does nothing unless the player is elevated; unlike upgrade, it does not check that they
        // are an Original.
        val d = Vampirism.data(player); if (!d.upgradedOriginal) return
        d.upgradedOriginal = false
        Vampirism.refreshStats(player)
        // The new blood maximum is read after refreshStats, so blood above it is clamped down.
        // Health is clamped against the refreshed maximum in the same way.
        val max = Blood.maxPlayerBlood(player).toInt()
        if (player.method_7344().method_7586() > max) player.method_7344().method_7580(max)
        if (player.method_6032() > player.method_6063()) player.method_6033(player.method_6063())
        Vampirism.sync(player)
        Vampirism.broadcastEyes(player)
        val sw = player.method_51469()
        sw.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14688, class_3419.field_15248, 0.8f, 0.6f)
        sw.method_14199(class_2398.field_11237, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 24, 0.4, 0.6, 0.4, 0.02)
    }

    /** Revoke Original Vampire status entirely and remove them from the registry. */
    fun revoke(player: class_3222) {
        // Both Original flags are cleared, and the record and any placement are removed. This
        // frees the place even under unreplaceable, unlike slay, which keeps a deceased record.
        val d = Vampirism.data(player)
        d.original = false; d.upgradedOriginal = false
        registry(player.field_13995).let { r -> r.records.remove(player.method_5667()); r.placed.remove(player.method_5667()); r.method_80() }
        Vampirism.refreshStats(player)
        // Blood is clamped to the refreshed maximum here, but health is left as it is.
        val max = Blood.maxPlayerBlood(player).toInt(); if (player.method_7344().method_7586() > max) player.method_7344().method_7580(max)
        Vampirism.sync(player)
    }

    // ---- DEATH -------------------------------------------------------------------------------

    /**
     * An Original is slain: their record is marked deceased, the death is announced to every
     * player, and their line falls.
     */
    fun slay(player: class_3222, killer: class_1297? = null, how: String = "original_slain") {
        // A tribrid's red oaks wither with her.
        val tribrid = Witchcraft.isOriginalTribrid(player)
        // Checked before anything else changes, so the tribrid state is still present when her
        // oaks wither.
        if (tribrid) RedOaks.wither(player.field_13995, player.method_5667())
        // A tribrid gets her own message for the default death.
        val variant = if (tribrid && how == "original_slain") "original_tribrid_slain" else how
        val d = Vampirism.data(player)
        // This flag is what the join hook checks to avoid reviving the record of a slain Original.
        d.slainByWhiteOak = true
        d.daggered = false
        if (killer is class_3222 && killer != player) Reputation.killedOriginal(killer)

        val reg = registry(player.field_13995)
        // getOrPut creates a record if none exists, so a slain Original missing from the registry
        // is still recorded as deceased, with today as since.
        val r = reg.records.getOrPut(player.method_5667()) { Registry.Record(player.method_7334().name, false, VampireAge.currentDay(player.field_13995)) }
        r.deceased = true
        r.name = player.method_7334().name
        reg.method_80()

        val sw = player.method_51469()
        sw.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14970, class_3419.field_15248, 1.2f, 0.5f)
        sw.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15013, class_3419.field_15248, 1.2f, 0.6f)
        sw.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15136, class_3419.field_15248, 0.35f, 1.4f)
        sw.method_14199(class_2398.field_11240, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 60, 0.35, 0.8, 0.35, 0.03)
        sw.method_14199(class_2398.field_11239, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 12, 0.3, 0.6, 0.3, 0.0)
        sw.method_14199(class_2398.field_11237, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 40, 0.4, 0.9, 0.4, 0.03)
        sw.method_14199(class_2398.field_22247, player.method_23317(), player.method_23318() + 1.2, player.method_23321(), 80, 0.6, 1.0, 0.6, 0.02)

        player.method_5639(4)
        // Every online player, the slain one included, gets the death message with the slain
        // player's name. Only the others also hear the toll.
        for (other in player.field_13995.method_3760().method_14571()) {
            other.method_43496(class_2561.method_43469("message.tvd-vampires.$variant", player.method_5476()).method_27692(class_124.field_1065))
            // Everyone else hears a faint toll.
            if (other != player) other.method_17356(class_3417.field_15136, class_3419.field_15248, 0.25f, 0.6f)
        }
        // Called last, after the record is saved as deceased.
        Sirelines.fall(player)
    }

    /** Respawn after being slain: no longer an Original, cured, with their vampire age reset. */
    fun onRespawnAfterSlain(newPlayer: class_3222) {
        // The registry is not touched here, so the record stays deceased and, under unreplaceable,
        // keeps holding its place.
        val d = Vampirism.data(newPlayer)
        d.slainByWhiteOak = false
        d.original = false
        d.upgradedOriginal = false
        d.cured = true
        d.bankedDays = 0
        // The turn day, banked days, age days and last age day all go back to their starting
        // values together.
        d.turnedAtDay = Long.MIN_VALUE
        d.ageDays = -1
        d.lastAgeDay = Long.MIN_VALUE
        // The tribrid field is read but not reset here, so the choice of message depends on its
        // value from before death.
        val tribrid = Witchcraft.data(newPlayer).tribrid == 1
        newPlayer.method_43496(class_2561.method_43471(if (tribrid) "message.tvd-vampires.original_tribrid_died" else "message.tvd-vampires.original_died"))
    }

    // ---- LIST --------------------------------------------------------------------------------

    /**
     * List of Originals for the client: the cap, whether places are unreplaceable, then name,
     * status and since-day of each record, and the current day. Only Originals see the records.
     */
    private fun sendList(player: class_3222) {
        // The packet layout is the cap, the unreplaceable flag, the count, then name, status and
        // since-day per record, then the current day. The client must read it in exactly that
        // order.
        val server = player.field_13995
        val buf = PacketByteBufs.create()
        buf.method_10804(TvdConfig.MAX_ORIGINALS.value)
        buf.writeBoolean(TvdConfig.ORIGINALS_UNREPLACEABLE.value)
        // A non-Original gets a count of 0 and no records, but still receives the cap, the flag
        // and the current day.
        val records = if (Vampirism.isOriginal(player)) registry(server!!).records else emptyMap()
        buf.method_10804(records.size)
        for ((uuid, r) in records) {
            val online = server.method_3760().method_14602(uuid)
            // An online player's current profile name is preferred to the stored one.
            val name = online?.method_7334()?.name ?: r.name
            buf.method_10814(name)
            // Deceased is tested first, so a slain Original who is online still shows as deceased
            // (2) rather than online (1).
            buf.method_10804(when {
                r.deceased -> 2
                online != null -> 1
                else -> 0
            })
            buf.method_10791(r.sinceDay)
        }
        buf.method_10791(VampireAge.currentDay(server!!))
        ServerPlayNetworking.send(player, LIST_PACKET, buf)
    }

    fun register() {
        // The receiver is handed to server.execute, so the list is built on the server thread,
        // where the registry and players are read.
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_PACKET) { server, player, _, _, _ ->
            server.execute { sendList(player) }
        }

        // On join, keep the registry entry current: a living Original is recorded with their name and
        // kind; anyone else who has a record only gets their name refreshed.
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.field_14140
            // Runs on every join, for Originals and others alike.
            val reg = registry(server)
            // A living Original who is not awaiting respawn after being slain gets a record
            // created or revived, with the name and kind refreshed and deceased reset to false.
            // Anyone else with a record only has their name refreshed.
            if (Vampirism.isOriginal(player) && !Vampirism.data(player).slainByWhiteOak) { val r = reg.records.getOrPut(player.method_5667()) { Registry.Record(player.method_7334().name, false, VampireAge.currentDay(server)) }; r.name = player.method_7334().name; r.deceased = false; r.kind = kindOf(player); reg.method_80() } else reg.records[player.method_5667()]?.let { it.name = player.method_7334().name; reg.method_80() }
        }
    }
}
