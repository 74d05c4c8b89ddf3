/*
 * The ranks of blood quality, lowest first. Each rank starts at a quality value and sets the
 * multiplier on level-dependent powers, the share of XP that counts towards levels and how many
 * seconds pass per point of decay. The two top ranks lie above what mortal blood can give (100),
 * are secret, and each owns one bit of VampireData.secretRanks. Declaration order is rank order.
 */
package name.modid.vampire

/** A band of blood quality. */
enum class QualityRank(
    /** The lowest quality in this rank. */
    val min: Float,
    val multiplier: Double,
    val levelGain: Double,
    val drainSeconds: Int,
    val secret: Boolean,
    /** 0xAARRGGBB. */
    val colour: Int,
) {
    DRAINED(0f, 0.8, 0.5, 120, false, 0xFF5A3A30.toInt()),
    THIN(25f, 0.9, 0.75, 90, false, 0xFF8A3A3A.toInt()),
    COMMON(45f, 1.0, 1.0, 60, false, 0xFFB02030.toInt()),
    RICH(70f, 1.1, 1.25, 45, false, 0xFFD01826.toInt()),
    PURE(90f, 1.2, 1.5, 30, false, 0xFFE83040.toInt()),
    VINTAGE(105f, 1.3, 1.75, 20, true, 0xFFB0103A.toInt()),
    SANGUINE(130f, 1.4, 2.0, 15, true, 0xFFFF2A50.toInt());

    val key: String get() = name.lowercase()

    /** One bit per secret rank, in declaration order; 0 for an open rank. */
    val secretBit: Int get() = if (secret) 1 shl entries.filter { it.secret }.indexOf(this) else 0

    companion object {
        /** The highest rank whose start the quality reaches; anything below 0 counts as the lowest. */
        fun of(quality: Float): QualityRank = entries.lastOrNull { quality >= it.min } ?: DRAINED
    }
}
