package name.modid.witch

/** What kind of target a spell looks for. */
enum class Aim { CREATURE, POINT, AREA, SELF, ANY, ITEM }
