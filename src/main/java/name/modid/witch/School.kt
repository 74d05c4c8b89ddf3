/*
 * Lists the schools of witchcraft, each with a lowercase id that builds its translation key.
 */
package name.modid.witch

/** A school of witchcraft. */
enum class School(val id: String) {
    ANCESTRAL("ancestral"),
    EXPRESSION("expression"),
    DARK("dark"),
    ORIGINAL("original"),
    HOLLOW("hollow"),
    ELDER("elder");

    val nameKey: String get() = "school.tvd-vampires.$id"
}
