/*
 * Holds one player's vampire options and moves them between three forms: another VampireSettings
 * object, an NBT compound tag, and a network buffer. save and load are matched by string keys,
 * while write and read are matched only by position, so each pair must list the same fields in the
 * same order and with the same types. Both load and read clamp every numeric value into the range
 * the companion constants define, so the fields hold in-range values after either call. copyFrom
 * copies field by field and is how one instance takes over another's state.
 */
package name.modid.vampire

import net.minecraft.class_2487
import net.minecraft.class_2540

/**
 * Per-player settings of a vampire, saved to NBT and synced over the network.
 */
class VampireSettings {
    /**
     * load and read both keep jumpBoost, damageLimit and miningBoost within 0 to 100, so a stored
     * 150 comes back as 100.
     */
    var jumpBoost = 100
    var damageLimit = 100
    var miningBoost = 100

    /** 0-100 values, one per stage 0..4. */
    val stages = DEFAULT_STAGES.copyOf()

    var stealth = false

    /**
     * load only forbids negatives here, while read also caps the value at 1000, so a saved 5000
     * survives load but arrives as 1000 after going through write and read.
     */
    var hearingRange = 0

    var hudSide = HUD_RIGHT

    /** New or classic sound style. */
    var soundStyle = SOUNDS_NEW

    /** Hand wearing the fang-ring: RIGHT (default) or LEFT. */
    var ringHand = RING_RIGHT

    var heartOpacity = 100
    var heartbeatVolume = 100
    var trailLength = 100
    var notificationsOverChat = true
    var returnArrows = true
    /**
     * Ranges from 0 to MAX_GROUND_GRIP and starts at the maximum.
     */
    var groundGrip = MAX_GROUND_GRIP
    var nightVision = true
    /**
     * load and read both keep this between 100 and MAX_EYE_GLOW, so 100 is the lowest value it can
     * hold; a stored 40 becomes 100.
     */
    var eyeGlow = 100
    var eyeShade = 0
    var iceGrip = true
    /**
     * Holds one of the HEARTS_ constants; loaded or received values outside 0 to HEARTS_MONSTERS
     * are clamped, so 9 becomes HEARTS_MONSTERS.
     */
    var heartbeatFilter = HEARTS_ALL
    var titleInChat = TITLE_CHAT_ALL
    var doubleTapSprint = true

    var showBloodlines = true

    fun copyFrom(other: VampireSettings) {
        jumpBoost = other.jumpBoost
        damageLimit = other.damageLimit
        miningBoost = other.miningBoost
        // copyInto overwrites the existing array in place rather than taking the other instance's
        // array, so the two objects never share one stages array.
        other.stages.copyInto(stages)
        stealth = other.stealth
        hearingRange = other.hearingRange
        hudSide = other.hudSide
        soundStyle = other.soundStyle
        ringHand = other.ringHand
        heartOpacity = other.heartOpacity
        heartbeatVolume = other.heartbeatVolume
        trailLength = other.trailLength
        notificationsOverChat = other.notificationsOverChat
        returnArrows = other.returnArrows
        groundGrip = other.groundGrip
        nightVision = other.nightVision
        eyeGlow = other.eyeGlow
        eyeShade = other.eyeShade
        iceGrip = other.iceGrip
        heartbeatFilter = other.heartbeatFilter
        titleInChat = other.titleInChat
        doubleTapSprint = other.doubleTapSprint
        showBloodlines = other.showBloodlines
    }

    /**
     * Each key written here must match the key load reads; if only one side is renamed, load falls
     * back to its default or clamped value for that field.
     */
    fun save(): class_2487 = class_2487().apply {
        method_10569("Jump", jumpBoost)
        method_10569("Damage", damageLimit)
        method_10569("Mining", miningBoost)
        method_10539("Stages", stages)
        method_10556("Stealth", stealth)
        method_10569("Hearing", hearingRange)
        method_10569("Hud", hudSide)
        method_10569("Sounds", soundStyle)
        method_10569("Ring", ringHand)
        method_10569("HeartOpacity", heartOpacity)
        method_10569("HeartbeatVolume", heartbeatVolume)
        method_10569("Trail", trailLength)
        method_10556("NotifyOverChat", notificationsOverChat)
        method_10556("ReturnArrows", returnArrows)
        method_10569("GroundGrip", groundGrip)
        method_10556("NightVision", nightVision)
        method_10569("EyeGlow", eyeGlow)
        method_10569("EyeShade", eyeShade)
        method_10556("IceGrip", iceGrip)
        method_10569("HeartbeatFilter", heartbeatFilter)
        method_10569("TitleInChat", titleInChat)
        method_10556("DoubleTapSprint", doubleTapSprint)
        method_10556("ShowBloodlines", showBloodlines)
    }

    fun load(tag: class_2487) {
        jumpBoost = tag.method_10550("Jump").coerceIn(0, 100)
        damageLimit = tag.method_10550("Damage").coerceIn(0, 100)
        miningBoost = tag.method_10550("Mining").coerceIn(0, 100)
        // Stage values missing from the saved array fall back to DEFAULT_STAGES by index. For
        // example, a saved array of three values keeps those three and fills stages 3 and 4 with
        // 75 and 100. Saved values past index 4 are ignored.
        val saved = tag.method_10561("Stages")
        for (i in stages.indices)
            stages[i] = (if (i in saved!!.indices) saved[i] else DEFAULT_STAGES[i]).coerceIn(0, 100)
        stealth = tag.method_10577("Stealth")
        hearingRange = tag.method_10550("Hearing").coerceAtLeast(0)
        hudSide = tag.method_10550("Hud").coerceIn(0, 4)
        soundStyle = tag.method_10550("Sounds").coerceIn(0, 1)
        ringHand = tag.method_10550("Ring").coerceIn(0, 1)
        // Fields guarded by a method_10545 check take their start value when that check is false,
        // so a tag lacking the key loads the default rather than whatever method_10550 gives.
        heartOpacity = if (tag.method_10545("HeartOpacity")) tag.method_10550("HeartOpacity").coerceIn(0, 100) else 100
        heartbeatVolume = if (tag.method_10545("HeartbeatVolume")) tag.method_10550("HeartbeatVolume").coerceIn(0, 100) else 100
        trailLength = if (tag.method_10545("Trail")) tag.method_10550("Trail").coerceIn(0, 100) else 100
        // A boolean whose key is absent loads as true, so only a present key can turn it off.
        notificationsOverChat = !tag.method_10545("NotifyOverChat") || tag.method_10577("NotifyOverChat")
        returnArrows = !tag.method_10545("ReturnArrows") || tag.method_10577("ReturnArrows")
        groundGrip = if (tag.method_10545("GroundGrip")) tag.method_10550("GroundGrip").coerceIn(0, MAX_GROUND_GRIP) else MAX_GROUND_GRIP
        nightVision = !tag.method_10545("NightVision") || tag.method_10577("NightVision")
        eyeGlow = if (tag.method_10545("EyeGlow")) tag.method_10550("EyeGlow").coerceIn(100, MAX_EYE_GLOW) else 100
        // eyeShade and heartbeatFilter have no presence check, so whatever method_10550 yields is
        // clamped directly: eyeShade to 0 through MAX_EYE_SHADE, and heartbeatFilter to 0 through
        // HEARTS_MONSTERS.
        eyeShade = tag.method_10550("EyeShade").coerceIn(0, MAX_EYE_SHADE)
        iceGrip = !tag.method_10545("IceGrip") || tag.method_10577("IceGrip")
        heartbeatFilter = tag.method_10550("HeartbeatFilter").coerceIn(0, HEARTS_MONSTERS)
        // A stored 5 is clamped to TITLE_CHAT_VAMPIRES, and an absent key gives TITLE_CHAT_ALL.
        titleInChat = if (tag.method_10545("TitleInChat")) tag.method_10550("TitleInChat").coerceIn(TITLE_CHAT_OFF, TITLE_CHAT_VAMPIRES) else TITLE_CHAT_ALL
        doubleTapSprint = !tag.method_10545("DoubleTapSprint") || tag.method_10577("DoubleTapSprint")
        showBloodlines = !tag.method_10545("ShowBloodlines") || tag.method_10577("ShowBloodlines")
    }

    /**
     * Writes values with no keys or counts, so the stages loop relies on both ends having the same
     * five-entry array. Any field added here must be added at the same position in read.
     */
    fun write(buf: class_2540) {
        buf.method_10804(jumpBoost)
        buf.method_10804(damageLimit)
        buf.method_10804(miningBoost)
        for (stage in stages) buf.method_10804(stage)
        buf.writeBoolean(stealth)
        buf.method_10804(hearingRange)
        buf.method_10804(hudSide)
        buf.method_10804(soundStyle)
        buf.method_10804(ringHand)
        buf.method_10804(heartOpacity)
        buf.method_10804(heartbeatVolume)
        buf.method_10804(trailLength)
        buf.writeBoolean(notificationsOverChat)
        buf.writeBoolean(returnArrows)
        buf.method_10804(groundGrip)
        buf.writeBoolean(nightVision)
        buf.method_10804(eyeGlow)
        buf.method_10804(eyeShade)
        buf.writeBoolean(iceGrip)
        buf.method_10804(heartbeatFilter)
        buf.method_10804(titleInChat)
        buf.writeBoolean(doubleTapSprint)
        buf.writeBoolean(showBloodlines)
    }

    fun read(buf: class_2540) {
        // Reads in exactly the order write produced and clamps each value again, so a buffer with
        // out-of-range numbers still leaves the fields within the limits load enforces.
        jumpBoost = buf.method_10816().coerceIn(0, 100)
        damageLimit = buf.method_10816().coerceIn(0, 100)
        miningBoost = buf.method_10816().coerceIn(0, 100)
        for (i in stages.indices) stages[i] = buf.method_10816().coerceIn(0, 100)
        stealth = buf.readBoolean()
        hearingRange = buf.method_10816().coerceIn(0, 1000)
        hudSide = buf.method_10816().coerceIn(0, 4)
        soundStyle = buf.method_10816().coerceIn(0, 1)
        ringHand = buf.method_10816().coerceIn(0, 1)
        heartOpacity = buf.method_10816().coerceIn(0, 100)
        heartbeatVolume = buf.method_10816().coerceIn(0, 100)
        trailLength = buf.method_10816().coerceIn(0, 100)
        notificationsOverChat = buf.readBoolean()
        returnArrows = buf.readBoolean()
        groundGrip = buf.method_10816().coerceIn(0, MAX_GROUND_GRIP)
        nightVision = buf.readBoolean()
        eyeGlow = buf.method_10816().coerceIn(100, MAX_EYE_GLOW)
        eyeShade = buf.method_10816().coerceIn(0, MAX_EYE_SHADE)
        iceGrip = buf.readBoolean()
        heartbeatFilter = buf.method_10816().coerceIn(0, HEARTS_MONSTERS)
        titleInChat = buf.method_10816().coerceIn(TITLE_CHAT_OFF, TITLE_CHAT_VAMPIRES)
        doubleTapSprint = buf.readBoolean()
        showBloodlines = buf.readBoolean()
    }

    companion object {
        /**
         * Every instance uses this as the start value of stages and as the per-index fallback in
         * load. Because stages is copied from it, its length fixes how many stage values save,
         * write and read handle.
         */
        val DEFAULT_STAGES = intArrayOf(0, 25, 50, 75, 100)
        /** Title-in-chat mode: off, all messages, or vampires only. */
        const val TITLE_CHAT_OFF = 0
        const val TITLE_CHAT_ALL = 1
        const val TITLE_CHAT_VAMPIRES = 2
        /** Heartbeat filter: all, people, vampires, animals or monsters. */
        const val HEARTS_ALL = 0
        const val HEARTS_PEOPLE = 1
        const val HEARTS_VAMPIRES = 2
        const val HEARTS_ANIMALS = 3
        const val HEARTS_MONSTERS = 4
        /** HUD side: off, left, right (default), top or bottom. */
        const val HUD_OFF = 0
        const val HUD_LEFT = 1
        const val HUD_RIGHT = 2
        const val HUD_TOP = 3
        const val HUD_BOTTOM = 4
        /** Sound style: new or classic. */
        const val SOUNDS_NEW = 0
        const val SOUNDS_CLASSIC = 1
        /** Hand wearing the fang-ring: right (default) or left. */
        const val RING_RIGHT = 0
        const val RING_LEFT = 1
        const val STEALTH_AGE = 25
        const val MAX_GROUND_GRIP = 4
        const val MAX_EYE_GLOW = 200
        const val MAX_EYE_SHADE = 80
    }
}
