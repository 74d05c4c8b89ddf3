/*
 * Builds the spell list once from the pipe-separated records in SpellCatalog.ENTRIES, then serves
 * lookups by id, by renamed id and by spoken words. Spoken text passes through said() both when
 * BY_WORDS is built and when byWords queries it, so keys and queries match. Filters decide which
 * spells a witch knows from her level, page count and trait, and the formulas for power, magic and
 * health read their factors from TvdConfig.
 */
package name.modid.witch

import name.modid.config.TvdConfig

/**
 * Все заклинания, загруженные из SpellCatalog.
 */
object Spells {

    /**
     * Fields 0 to 4 must exist, or the destructuring throws; words and note are optional. An
     * unknown effect key fails on first access to ALL, and number is the entry's position in the
     * catalog.
     */
    val ALL: List<Spell> by lazy {
        SpellCatalog.ENTRIES.mapIndexed { number, entry ->
            val parts = entry.split("|")
            val (id, chapter, level, page, effect) = parts
            val note = parts.getOrElse(6) { "" }
            // Note parts without "=" are dropped, and the value keeps any later "=", so "a=b=c"
            // gives ("a", "b=c").
            val sayings = note
                .split(";")
                .filter { "=" in it }
                .map { it.substringBefore("=") to it.substringAfter("=") }
            Spell(
                index = number,
                id = id,
                chapter = chapter,
                level = level.toInt(),
                page = page.toInt(),
                kind = SpellBook.KINDS[effect] ?: error("No spell effect $effect"),
                words = parts.getOrElse(5) { "" },
                sayings = sayings,
            )
        }
    }

    /**
     * If two entries share an id, associateBy keeps the later one.
     */
    val BY_ID: Map<String, Spell> by lazy { ALL.associateBy { it.id } }

    private val FOLD = mapOf(
        'đ' to "d", 'œ' to "oe", 'æ' to "ae", 'ø' to "o",
        'ł' to "l", 'ß' to "ss", 'þ' to "th", 'ð' to "d",
    )

    /** Найти среди всех заклинаний, включая возможно переименованное. */
    fun byId(id: String): Spell? = BY_ID[id] ?: SpellCatalog.RENAMED[id]?.let { BY_ID[it] }

    /** Свести речь к виду, в каком слова лежат в каталоге: буквы и цифры, детали в NFD. */
    fun said(words: String): String {
        // For example, "Æther!" is lowercased to "æther!", folded to "aether!", and the filter
        // below leaves "aether"; "é" becomes "e" because NFD splits off the accent as a
        // non-spacing mark.
        val folded = buildString {
            for (ch in words.lowercase()) append(FOLD[ch] ?: ch.toString())
        }
        return java.text.Normalizer.normalize(folded, java.text.Normalizer.Form.NFD)
            .filter { it.isLetterOrDigit() && Character.getType(it) != Character.NON_SPACING_MARK.toInt() }
    }

    /** Слова заклинания и все его присловья — любое из них узнает заклинание. */
    private val BY_WORDS: Map<String, Spell> by lazy {
        buildMap {
            for (spell in ALL) {
                // putIfAbsent lets the earlier spell in the catalog win when phrases collide, and
                // a spell's words take priority over its own sayings.
                putIfAbsent(said(spell.words), spell)
                for ((_, ko) in spell.sayings) putIfAbsent(said(ko), spell)
            }
            remove("") // иначе связка вроде "!" засветит первое попавшееся
        }
    }

    fun byWords(message: String): Spell? = BY_WORDS[said(message)]

    // ---------- выборки ----------

    const val PAGES = 8

    const val TOP_LEVEL = 20

    val CHAPTERS: List<String> get() = SpellCatalog.CHAPTERS.toList()

    /**
     * Unlike onPage, this leaves out forbidden spells.
     */
    fun inChapter(chapter: String) = ALL.filter { it.chapter == chapter && !it.forbidden }

    fun onPage(page: Int) = ALL.filter { it.page == page }

    /**
     * Запретное заклинание узнается по числу страниц, остальные — по уровню.
     */
    fun known(spell: Spell, level: Int, pages: Int) =
        if (spell.forbidden) spell.page <= pages
        else spell.level <= level

    /** То же, но с учетом черты ведьмы: она может запретить заклинание и меняет число страниц. */
    fun known(spell: Spell, level: Int, pages: Int, trait: WitchTrait): Boolean =
        WitchTraits.allows(trait, spell) && known(spell, level, WitchTraits.pages(trait, pages))

    /**
     * Uses the overload without a trait, so trait limits and page changes are not counted.
     */
    fun knownCount(level: Int, pages: Int) = ALL.count { known(it, level, pages) }

    // ---------- очки и прокачка ----------

    /** Наибольший уровень ведьмы из настроек. */
    val maxLevel: Int get() = TvdConfig.WITCH_MAX_LEVEL.value
    /**
     * At level 1 with 0 pages this gives 1.0; with WITCH_POWER_PER_LEVEL at 5, level 11 gives 1.5.
     */
    fun power(level: Int, pages: Int): Float =
        (1.0 + TvdConfig.WITCH_POWER_PER_LEVEL.value / 100.0 * (level - 1) +
            TvdConfig.WITCH_POWER_PER_PAGE.value / 100.0 * pages).toFloat()

    fun maxMagic(level: Int, pages: Int): Float =
        (TvdConfig.WITCH_MAGIC.value +
            TvdConfig.WITCH_MAGIC_PER_LEVEL.value * (level - 1) +
            TvdConfig.WITCH_MAGIC_PER_PAGE.value * pages).toFloat()

    /**
     * Adds 5% per level above 1, so level 21 doubles the base regen.
     */
    fun magicRegen(level: Int): Float =
        (TvdConfig.WITCH_MAGIC_REGEN.value * (1.0 + 0.05 * (level - 1))).toFloat()

    /** Сколько опыта нужно, чтобы перейти с уровня [level] на следующий. */
    fun xpToNext(level: Int): Int = 30 + 15 * level

    /** Запас здоровья, который уровень добавляет ведьме. */
    fun healthBonus(level: Int): Double = TvdConfig.WITCH_HEALTH_PER_LEVEL.value * (level - 1)

    // ---------- взгляд и хватка ----------

    /** Наибольший взгляд, доступный на уровне [level] (от 0 до 4). */
    fun lookFor(level: Int) = ((level - 1) * 5 / 20).coerceIn(0, 4)

    /** Наибольшая хватка на уровне [level]: ступень за каждые 5 уровней, до 3. */
    fun holdFor(level: Int) = when {
        // For example, level 4 gives 0, 5 to 9 give 1, and 15 and above give 3.
        level >= 15 -> 3
        level >= 10 -> 2
        level >= 5 -> 1
        else -> 0
    }

    /**
     * Выбранное значение, если оно доступно на текущем уровне, иначе наибольшее доступное.
     */
    fun look(data: WitchData) = if (data.look in 0..lookFor(data.level)) data.look else lookFor(data.level)
    /**
     * An out-of-range choice falls back to the cap and not to 0; for example, hold 3 at level 7
     * becomes 1.
     */
    fun hold(data: WitchData) = if (data.hold in 0..holdFor(data.level)) data.hold else holdFor(data.level)
}
