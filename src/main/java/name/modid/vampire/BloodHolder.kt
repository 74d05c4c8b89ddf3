/*
 * Lets a living entity keep a blood level of its own. A negative value means the level was never
 * set, which Blood reads as a full pool.
 */
package name.modid.vampire

/** An entity that stores its own blood level. */
interface BloodHolder {
    fun tvdGetBlood(): Float
    fun tvdSetBlood(value: Float)
}
