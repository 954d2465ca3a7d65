/*
 * Holds an in-memory table of display strings keyed first by language code and then by text key,
 * and answers lookups with a fallback to the en_us table and finally to the key itself. The static
 * build() method creates a handler and fills it by chaining addTranslation calls, each of which
 * returns the same handler, with ru_ru and en_us entries. translate() reads the client's current
 * language through getClientLanguage(), builds a fresh handler and looks the key up in it. The
 * contains overloads follow the same two-step lookup as getTranslation but report presence instead
 * of text, so a caller can tell a real entry from the key echoed back.
 */
package it.callefen.exolith.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.LanguageManager;

/**
 * Each instance starts empty and only gains entries through addTranslation, so a handler made with
 * new rather than build() answers every getTranslation call with the key itself and every contains
 * call with false.
 */
public class TranslationHandler {

    /**
     * Outer map from language code, such as ru_ru or en_us, to that language's key-to-text map.
     * The outer map is a ConcurrentHashMap, so a null language throws NullPointerException on get
     * and on computeIfAbsent. The inner maps are plain HashMaps, created the first time a language
     * receives an entry. Codes are compared as exact strings, so EN_US and en_us would be two
     * separate languages.
     */
    private final Map<String, Map<String, String>> translations = new ConcurrentHashMap<>();

    /**
     * Stores one text under a language and key and returns this handler so calls can be chained,
     * as build() does. Adding the same language and key twice keeps only the later text, because
     * put replaces the earlier value. A null text is stored as given, and the lookups then treat
     * that key as present.
     */
    public TranslationHandler addTranslation(String language, String key, String text) {
        // computeIfAbsent creates and registers the inner map in one step, so the put that follows
        // always has a map to write into, whether or not the language was seen before.
        translations.computeIfAbsent(language, k -> new HashMap<>()).put(key, text);
        // Returning this rather than a new handler means every chained call in build() writes into
        // the one object that build() finally hands back.
        return this;
    }

    /**
     * Resolves text in three steps: the requested language's entry, then the en_us entry, then the
     * key itself. Example: getTranslation("de_de", "exolith.node.welcome") finds no de_de table,
     * falls to en_us and returns Welcome; getTranslation("ru_ru", "exolith.node.unknown") finds
     * neither entry and returns "exolith.node.unknown" unchanged. When the requested language has
     * its own entry, the en_us text is not consulted at all.
     */
    public String getTranslation(String language, String key) {
        // A language that has never been added yields null here rather than an empty map, which is
        // why the next check tests for null before looking at the key.
        Map<String, String> langTranslations = translations.get(language);
        // containsKey, not a null check on the value, decides the hit, so a key stored with a null
        // text counts as present and that null is returned instead of falling back to en_us.
        if (langTranslations != null && langTranslations.containsKey(key)) {
            // The text is returned exactly as stored, including any section-sign formatting codes
            // and brace placeholders it contains.
            return langTranslations.get(key);
        }
        // The fallback language is the fixed literal en_us. When language is itself en_us, this
        // repeats the first lookup, and a miss there ends in the key.
        Map<String, String> defaultTranslations = translations.get("en_us");
        // getOrDefault supplies the key when en_us lacks it, and the ternary covers a handler with
        // no en_us table at all, so a key found in neither table comes back as the key itself
        // rather than null.
        return defaultTranslations != null ? defaultTranslations.getOrDefault(key, key) : key;
    }

    /**
     * Reports whether getTranslation(language, key) would find stored text in the requested
     * language or in en_us, rather than echoing the key. Because getTranslation returns the key on
     * a miss, this is how a caller tells a real entry from a missing one, even when a stored text
     * happens to equal its key.
     */
    public boolean contains(String language, String key) {
        // Same first step as getTranslation: an unknown language gives null here and the check
        // moves straight to the en_us fallback.
        Map<String, String> langTranslations = translations.get(language);
        // A hit in the requested language settles the answer without looking at en_us.
        if (langTranslations != null && langTranslations.containsKey(key)) {
            return true;
        }
        // A key present only in en_us still counts as found, matching the fallback that
        // getTranslation uses.
        Map<String, String> defaultTranslations = translations.get("en_us");
        // The result is false only when the key is absent from both tables, or when there is no
        // en_us table and the requested language missed.
        return defaultTranslations != null && defaultTranslations.containsKey(key);
    }

    /**
     * Same check as contains(language, key) with the language taken from getClientLanguage(). It
     * searches only this instance's entries; unlike translate(), it does not call build(), so on a
     * handler made with new it is false until entries are added.
     */
    public boolean contains(String key) {
        // The client language is read on every call, so a language change on the client affects
        // the next call without any rebuild.
        Map<String, String> langTranslations = translations.get(getClientLanguage());
        if (langTranslations != null && langTranslations.containsKey(key)) {
            // An entry in the client's language answers true at once, even when en_us lacks the
            // key.
            return true;
        }
        // Each of the three lookup methods names en_us on its own, so changing the fallback
        // language means changing it in all of them, or getTranslation and contains would disagree
        // about which keys resolve.
        Map<String, String> defaultTranslations = translations.get("en_us");
        // As in the two-argument overload, a missing en_us table means false once the client
        // language has missed.
        return defaultTranslations != null && defaultTranslations.containsKey(key);
    }

    /**
     * Returns the language code that translate() and contains(key) use for the outer map lookup,
     * read from the LanguageManager reached through Minecraft.m_91087_().m_91102_(). Lookups only
     * hit a language-specific entry when this string equals a code passed to addTranslation, such
     * as ru_ru or en_us; any other code resolves through the en_us table.
     */
    public static String getClientLanguage() {
        // The chain is evaluated on every call and nothing is cached, so the code returned always
        // reflects the LanguageManager's state at that moment.
        LanguageManager languageManager = Minecraft.m_91087_().m_91102_();
        // The string from m_264236_ is returned as-is, with no change of case or trimming, and is
        // matched exactly against the lower-case codes used in build().
        return languageManager.m_264236_();
    }

    /**
     * Looks a key up in the client's current language. It builds a complete new handler with
     * build() on each call and queries it through getTranslation, so the same fallback applies:
     * client language, then en_us, then the key. Example: with the client on ru_ru,
     * translate("exolith.node.crusher") returns Дробитель; with a code that build() never adds, it
     * returns Crusher; for a key absent from both, it returns the key.
     */
    public static String translate(String key){
        // The language is read before build() runs; both steps happen on every call, and no
        // handler is kept between calls.
        String clientLanguage = getClientLanguage();
        // The handler is discarded after this lookup, so entries added with addTranslation to any
        // other handler never change what translate() returns.
        return build().getTranslation(clientLanguage, key);
    }

    /**
     * Creates a handler and fills it with ru_ru and en_us strings through one chain of
     * addTranslation calls, then returns the filled handler. Each call produces a new, independent
     * handler, so a caller that keeps the result may add entries to it without affecting other
     * callers. Section-sign codes such as §l and §r and placeholders such as {ITEMS1}, {ITEMS2},
     * {CRAFT1} and {CRAFT2} are stored as literal characters; nothing in this class interprets or
     * replaces them, so they reach callers of getTranslation and translate unchanged.
     */
    public static TranslationHandler build() {
        // The multi-line values are Java text blocks: their common indentation is stripped, each
        // ends with a newline because the closing delimiter sits on its own line, and a line
        // holding only \s keeps a single space instead of collapsing to an empty line. The two
        // languages' texts for one key need not match line for line; in the meteorites page, for
        // instance, the ru_ru text appends {ITEMS1} to a sentence while the en_us text puts it on
        // its own line. Keys are matched exactly, so the welcome texts are reached only through
        // exolith.page.welcome.title and codex.chapter.welcome.super_long_lore_text.
        return new TranslationHandler()

                .addTranslation("ru_ru", "exolith.page.welcome.title", "§lАстро-Журнал§r")
                .addTranslation("en_us", "exolith.page.welcome.title", "§lAstro-Journal§r")

                .addTranslation("ru_ru", "codex.chapter.welcome.super_long_lore_text", """
                        С неба стали падать странные метеориты, принеся с собой кристаллы и неизвестную материю.
                        
                        Этот журнал поможет вам разобраться в различных аспектах нововведений: от дробления руды и выращивания кристаллов до постройки автоматических зондов, исследования других планет для получения новых ресурсов и прокачки вашего летающего спутника для более успешных вылазок.
                        
                        Вращайте созвездия с помощью [ЛКМ], перемещайте карту с помощью [ПКМ] и приближайте колесиком мыши, чтобы изучать новые разделы.
                        """)

                .addTranslation("en_us", "codex.chapter.welcome.super_long_lore_text", """
                        Strange meteorites fell from the sky, bringing crystals and unknown matter with them.
                        
                        This journal will help you master space technologies: from manual ore crushing and crystal cultivation to building automated probes, exploring other planets, and upgrading your flying satellite companion.
                        
                        Rotate constellations with [LMB], pan the map with [RMB], and zoom with the scroll wheel to explore new chapters.
                        """)


                .addTranslation("ru_ru", "exolith.page.meteorites", """
                        §lМетеориты§r - источник всех стартовых ресурсов.
                        Инопланетная порода очень прочная: обычный метеорит нужно ударить киркой ровно 8 раз, чтобы добыть Метеоритные и Спектральные осколки.{ITEMS1}
                        
                        Из редкого §lЗвездного метеорита§r можно получить §lСтранное ядро§r - главный компонент для создания приборов и энергии.
                        {ITEMS2}
                        """)

                .addTranslation("en_us", "exolith.page.meteorites", """
                        §lMeteorites§r - the source of all starting resources.
                        Alien rock is remarkably tough: a regular meteorite must be struck with a pickaxe exactly 8 times to extract Meteorite and Spectral Shards.
                        {ITEMS1}
                        The rare §lStellar Meteorite§r yields an §lUnusual Core§r - the essential component for building devices and generating power.
                        {ITEMS2}
                        """)

                .addTranslation("ru_ru", "exolith.page.mortar", """
                        §lКаменная Ступка§r - ручное измельчение без энергии.
                        Пока на базе нет электричества и дробителя, руду можно измельчать вручную.
                        {CRAFT1}
                        Ступку можно использовать в крафтах для того, чтобы дробить некоторые предметы в пыль.
                        
                        \s
                        \s
                        \s
                        \s
                        \s
                        \s
                        {CRAFT2}
                        """)

                .addTranslation("en_us", "exolith.page.mortar", """
                        §lStone Mortar§r - manual grinding without power.
                        While the base lacks electricity and a crusher, ore can be crushed manually.
                        {CRAFT1}
                        The mortar can be used in crafting recipes to grind certain materials into dust.
                        
                        \s
                        \s
                        \s
                        \s
                        \s
                        \s
                        {CRAFT2}
                        """)

                .addTranslation("ru_ru", "exolith.page.crystal_growth", """
                        §lВыращивание Кристаллов§r
                        Этот процесс требует от игрока находиться рядом с кристаллом, без вмешательства игрока кристаллы поставленные в мир §lне прорастут§r. §lАлхимическим путем§r можно получить кристаллы нужного вам цвета для энергосети или для создания помощника.
                        1. Поставьте §lСемя кристалла§r на твёрдую поверхность.
                        2. §lКликните по нему красителем§r, чтобы придать ему нужный цвет.
                        3. Примените [ПКМ] §lКатализатором Роста§r.
                        
                        Через несколько секунд вырастет готовый §lИскусственный Кристалл§r.
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.crystal_growth", """
                        §lCrystal Growth§r
                        To obtain crystals of the desired color for the power grid and orbital firmware, they are grown alchemically:
                        1. Place a §lCrystal Seed§r on a surface.
                        2. Click it with the desired dye.
                        3. Apply a §lGrowth Catalyst§r with [RMB].
                        
                        After a few seconds, a fully grown Artificial Crystal will appear.
                        {CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.page.crystallophone", """
                        §lЦентральный элемент§r вашей необычной мастерской и станция для работы с §lмеханикой модулей§r.
                        Если обычный верстак необходим для базовых крафтов, то Кристаллофон открывает доступ к новым крафтам и возможностям настройки модулей для орбиталей, а также к тонкой настройке ваших орбиталей (WIP).
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.crystallophone", """
                        §lThe centerpiece§r of your unusual workshop and a workstation for §lmodule mechanics§r.
                        While a standard crafting table is required for basic crafting, the Crystallophone unlocks new recipes and the ability to modify modules for orbitals, as well as fine-tuning your orbitals (WIP).
                        {CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.page.starfall_spire", """
                        §lЗвездопадный Шпиль§r - ловушка для метеоритов.
                        Искать упавшие ночью метеориты по лесам неудобно и долго.
                        
                        Поставьте шпиль под открытым небом: во время редкого ночного §lМетеоритного Дождя§r он притянет все падающие метеориты прямо к себе.
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.starfall_spire", """
                        §lStarfall Spire§r - a meteorite attractor.
                        Searching through forests for meteorites that fall at night is tedious and slow.
                        
                        Place the spire under an open sky: during a rare nocturnal §lMeteor Shower§r, it will attract all falling meteorites directly to its location.
                        {CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.page.resonance_pedestal", """
                        §lКристаллический Пьедестал§r
                        Основа всей энергосистемы базы.
                        Механизмам требуется постоянное питание. Поместите выращенный кристалл на пьедестал: кристалл начнет непрерывно улавливать звездный свет и вырабатывать Экзо-Энергию (EE).
                        
                        Пьедестал можно использовать как декорацию - он удерживает на себе любые предметы.{CRAFT1}
                        §lСпектральный Резонанс§r
                        Одиночный кристалл дает мало энергии. Чтобы раскрыть их истинный потенциал, кристаллы связывают в единую решетку с помощью §lСпектрального Камертона§r
                        (клик [ПКМ] по первому кристаллу, затем [ПКМ] по второму).
                        
                        {CRAFT2}
                        • §lДоминантные кристаллы (Красный, Белый):§r Служат узловыми центрами. Они высасывают энергию из связанных Обычных кристаллов (Синий, Зеленый, Желтый) и объединяют их потоки.
                        • §lЛимит связей:§r Каждый кристалл может удерживать строго ограниченное число лучей.
                        
                        \s
                        • §lСинтез цветов:§r Экспериментируйте! Гармоничные пары усиливают и ускоряют генерацию, в то время как конфликтующие цвета могут заглушить её.
                        """)

                .addTranslation("en_us", "exolith.page.resonance_pedestal", """
                        §lCrystal Pedestal§r
                        The foundation of your entire base power system.
                        Machinery requires continuous power. Place a grown crystal on the pedestal: it will start constantly harvesting starlight and generating Exo-Energy (EE).
                        
                        The pedestal can also be used as decoration - it can hold any item.{CRAFT1}
                        §lSpectral Resonance§r
                        A single crystal produces minimal energy. To unleash their true potential, crystals are linked into a resonance network using the §lSpectral Tuning Fork§r
                        ([RMB] on the first crystal, then [RMB] on the second).
                        
                        {CRAFT2}
                        • §lDominant Crystals (Red, White):§r Act as hub nodes. They siphon energy from linked Regular Crystals (Blue, Green, Yellow) and combine their streams.
                        • §lLink Limit:§r Each crystal can sustain a strictly limited number of beams.
                        
                        \s
                        • §lColor Synthesis:§r Experiment! Harmonious combinations amplify and speed up generation, while conflicting colors may suppress it.
                        """)

                .addTranslation("ru_ru", "exolith.page.lenses", """
                        §lОптическая Сеть и Хранение§r
                        Выработанную кристаллами энергию нужно сохранить и доставить к механизмам без проводов.
                        • §lНакопитель:§r Центральная батарея базы. Свяжите Камертоном кристалл на пьедестале с Накопителем, чтобы сливать в него выработанную энергию. Накопитель вмещает большой объем EE и принимает до двух связей одновременно.
                        • §lПреломляющая Линза:§r Передает лазерный луч на расстояние до 16 блоков. Направьте луч из Накопителя в первую линзу, чтобы протянуть световую магистраль через базу.
                        • §lРассеивающая Линза:§r Принимает луч от Преломляющей линзы и создает вокруг себя §lбеспроводную область на 8 блоков§r, питающий все механизмы в зоне действия по воздуху.
                        
                        \s
                        \s
                        \s{CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.lenses", """
                        §lOptical Network & Storage§r
                        Energy generated by crystals must be stored and delivered to machinery wirelessly.
                        • §lAccumulator:§r The central battery of the base. Link a pedestal crystal to the Accumulator with a Tuning Fork to funnel generated energy into it. The Accumulator stores a large amount of EE and supports up to two simultaneous links.
                        • §lRefracting Lens:§r Relays a laser beam across distances of up to 16 blocks. Direct a beam from the Accumulator into the first lens to establish a light conduit across your base.
                        • §lDiffusing Lens:§r Receives a beam from a Refracting Lens and projects an §l8-block wireless zone§r around itself, powering all machines in range through the air.
                        
                        \s
                        \s
                        \s{CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.page.crusher", """
                        §lДробитель§r - энергетический измельчитель породы.
                        Потребляет 200 EE за операцию и перемалывает Метеоритные или Спектральные осколки сразу в §l2 единицы пыли§r.
                        Позволяет быстрее получать ресурсы для крафтов и автоматизировать базу. Также к нему можно подключить конвейеры с двух сторон, чтобы передавать осколки и получать пыль автоматически.
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.crusher", """
                        §lCrusher§r - powered rock pulverizer.
                        Consumes 200 EE per operation and crushes Meteorite or Spectral Shards directly into §l2 units of dust§r.
                        Speeds up resource processing for crafting and enables base automation. Conveyors can also be attached on both sides to feed shards and extract dust automatically.
                        {CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.page.conveyors", """
                        §lКонвейерные Ленты§r
                        Транспортируют ресурсы между механизмами и хранилищами базы.
                        • §lСтроительство:§r Кликните [ПКМ] лентой по уже установленной линии для ее быстрого продления.
                        • §lИнвентари:§r Направьте ленту в блок-хранилище для загрузки предметов или от него для выгрузки.
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.conveyors", """
                        §lConveyor Belts§r
                        Transport resources between machinery and storage on your base.
                        • §lConstruction:§r [RMB] with a belt on an existing line to quickly extend it.
                        • §lInventories:§r Direct a belt into a storage container to insert items, or away from it to extract.
                        {CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.page.telescope", """
                        §lТелескоп§r - центр управления полетами.
                        С земли трудно понять, где находятся планеты и когда лететь выгоднее всего.
                        Телескоп отслеживает реальные орбиты планет, рассчитывает время полета и показывает §lОкна Гомана§r, когда расстояние минимально и полет длится на 40% быстрее.
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.telescope", """
                        §lTelescope§r - flight control terminal.
                        From the surface, it is difficult to determine planetary positions and optimal launch timings.
                        The telescope tracks orbital paths in real time, calculates transit duration, and highlights §lHohmann Transfer Windows§r when distance is minimized and flight is 40% faster.
                        {CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.page.launchpad", """
                        §lСтартовая Площадка§r - запуск зондов.
                        Зонд собирается вручную прямо на блоке:
                        1. Установите Корпус на [ПКМ].
                        2. Закрепите Двигатель, Антенну и другие модули по необходимости.
                        3. Заправьте бак Звездным порохом или Гелием-3 и выберите цель в Телескопе.
                        
                        Зажмите [Shift + ПКМ] пустой рукой, чтобы разобрать зонд обратно. При повреждении площадку можно починить Железными слитками ([ПКМ] слитком по блоку).
                        
                        §lНазначение Модулей Зонда§r
                        Корпус и двигатель являются обязательными модулями для полёта зонда.
                        • §lДвигатели:§r Химический летает по родной Системе. Ионный открывает Систему 1 (Гелий-3 ускоряет его в 3 раза).
                        • §lИнструменты:§r Бур добывает твердую руду на планетах. Заборник выкачивает газы и плазму звезд. Без инструментов зонд не соберёт много предметов.
                        • §lЩиты:§r Тепловой щит спасает от пекла, Радиационный - от излучения. Укреплённый Корпус держит экстремальное давление.
                        • §lАнтенна и Панели:§r Антенна дает телеметрию и спасает от потери курса. Панели экономят до 30% топлива.
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.launchpad", """
                        §lLaunch Pad§r - probe assembly and deployment.
                        Probes are assembled manually directly on the platform:
                        1. Place the Hull using [RMB].
                        2. Attach an Engine, Antenna, and other modules as needed.
                        3. Fuel the tank with Stellar Propellant or Helium-3 and select a destination via the Telescope.
                        
                        Hold [Shift + RMB] with an empty hand to dismantle the probe. If damaged, the launch pad can be repaired with Iron Ingots ([RMB] on the block).
                        
                        §lProbe Module Overview§r
                        The Hull and Engine are mandatory for any flight.
                        • §lEngines:§r Chemical engine travels within the home System. Ion engine unlocks System 1 (Helium-3 speeds it up 3x).
                        • §lTools:§r The Drill mines solid ores on planetary surfaces. The Scoop siphons atmospheric gases and stellar plasma. Probes without tools collect minimal cargo.
                        • §lShielding:§r Heat Shield protects against scorching temperatures; Radiation Shield protects from radiation. Reinforced Chassis withstands extreme atmospheric pressure.
                        • §lAntenna & Panels:§r The Antenna provides telemetry and prevents trajectory loss. Solar Panels reduce fuel consumption by up to 30%.
                        {CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.page.probe_missions", """
                        §lРежимы Миссий Зонда§r
                        • §lСкан:§r Разведывает планету и снимает туман на карте.
                        • §lДобыча:§r Зонд собирает руду с поверхности. Установка Модуля Бура в разы увеличивает добычу ресурсов.
                        • §lСпутник:§r Выводится в открытый космос, где работает до разрядки и пассивно накапливает до 16 единиц Эфирной пыли.
                        • §lСпасение:§r Летит к месту крушения сломанного зонда и возвращает все потерянные модули и ресурсы на базу.
                        """)

                .addTranslation("en_us", "exolith.page.probe_missions", """
                        §lProbe Mission Modes§r
                        • §lScan:§r Reconnoiters the planet and clears the fog of war on the star map.
                        • §lMining:§r Gathers raw ore from the planet's crust. Equipping a Drill Module dramatically amplifies resource yields.
                        • §lSatellite:§r Deploys into deep space until power depletes, passively collecting up to 16 units of Aether Dust.
                        • §lRescue:§r Dispatches to a crashed probe site to recover and return lost modules and cargo to base.
                        """)

                .addTranslation("ru_ru", "exolith.page.space_navigation", """
                        §lОпасности и Аномалии§r
                        • §lУгрозы:§r Раскаленные планеты требуют Тепловой щит, а газовые гиганты - Радиационный щит. Без должной защиты зонд погибнет.
                        • §lНеопознанный сигнал [?]:§r В глубоком космосе иногда появляются временные аномалии. Отправьте туда спасательный зонд, чтобы исследовать дрейфующие обломки и забрать редкие ресурсы.
                        """)

                .addTranslation("en_us", "exolith.page.space_navigation", """
                        §lHazards & Anomalies§r
                        • §lThreats:§r Scorching worlds require a Heat Shield, while gas giants require a Radiation Shield. Without adequate protection, the probe will be destroyed.
                        • §lUnidentified Signal [?]:§r Temporary anomalies occasionally manifest in deep space. Dispatch a rescue probe to salvage drifting wreckage and secure rare salvage.
                        """)

                .addTranslation("ru_ru", "exolith.page.system_progression", """
                        §lПокорение Систем§r
                        • §lСистема 0 (Астрал):§r Доступна со старта на базовом Химическом двигателе. На планете Арес добывается Сырой Палладий и Иридий.
                        • §lСистема 1 (Гелиос):§r Требует Ионного двигателя. Здесь добывается Титан и Гелий-3, который ускоряет дальние перелеты в 3 раза.
                        """)

                .addTranslation("en_us", "exolith.page.system_progression", """
                        §lSystem Progression§r
                        • §lSystem 0 (Astral):§r Accessible from the start using the Chemical Engine. Planet Ares yields Raw Palladium and Iridium.
                        • §lSystem 1 (Helios):§r Requires an Ion Engine. Provides access to Titanium and Helium-3, which speeds up long-range journeys threefold.
                        """)

                .addTranslation("ru_ru", "exolith.page.broken_orbital", """
                        Это §lпервый компаньон§r в вашем приключении, который §lвыдаётся каждому исследователю при первом входе в мир§r. Если вы случайно потеряли её, создать или получить иным путём сломанную орбиталь нельзя.
                        
                        \s
                        
                        Она служит §lмаленьким помощником§r, который не только будет §lсопровождать вас§r, но и §lпомогать измельчать маленькие ресурсы из космоса в пыль§r. Когда игрок достанет Метеоритный камушек или Спектральный осколок, сломанная орбиталь протянет руки, и если отдать ей предмет, то на выходе вы получите пыль соответствующего ресурса.
                        """)

                .addTranslation("en_us", "exolith.page.broken_orbital", """
                        §lBroken Orbital§r - your first companion.
                        Granted to every explorer upon first entering the world.
                        
                        Functions as a portable field grinder: interact with the orbital while holding a Meteorite Pebble or Spectral Shard - your companion will crush them in its hands and output finished dust on the go.
                        """)

                .addTranslation("ru_ru", "exolith.page.spark_of_life", """
                        §lИскра Жизни§r - исцеление спутника.
                        Сломанная орбиталь не умеет атаковать и защищать хозяина.
                        
                        Объедините Сломанную Орбиталь, Искру Жизни и краситель в верстаке, чтобы восстановить корпус спутника до §lТира I§r. Он откроет первые 2 слота для установки базовых модулей.
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.spark_of_life", """
                        §lSpark of Life§r - companion revival.
                        A broken orbital cannot defend or fight alongside its master.
                        
                        Combine a Broken Orbital, a Spark of Life, and dye in a crafting table to restore the companion's chassis to §lTier I§r. This unlocks the first 2 slots for installing basic modules.
                        {CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.page.crystallophone_altar", """
                        §lПрошивка Модулей Орбитали§r
                        Позволяет настраивать способности компаньона под ваши задачи.
                        Во второй вкладке Кристаллофона поместите орбиталь в слот и выберите нужные роли: Атака, Защита, Утилита или Пассивное усиление. Количество доступных ячеек зависит от Тира орбитали.
                        """)

                .addTranslation("en_us", "exolith.page.crystallophone_altar", """
                        §lOrbital Module Firmware§r
                        Enables customization of your companion's behaviors and abilities.
                        In the Crystallophone's second tab, insert the orbital into the slot and configure desired roles: Offense, Defense, Utility, or Passive Buffs. Available slot count scales with the orbital's Tier.
                        """)



                .addTranslation("ru_ru", "exolith.page.stationary_mode", """
                        §lСтационарный Режим§r - автономная работа на базе.
                        Позволяет зафиксировать орбиталь на местности для защиты территории или автоматического сбора урожая.
                        
                        Нажмите [Shift + ПКМ] орбиталью в руке по поверхности - компаньон прикрепится к точке и начнет автономно выполнять свои модули в радиусе. Повторный [Shift + ПКМ] возвращает орбиталь в инвентарь.
                        """)

                .addTranslation("en_us", "exolith.page.stationary_mode", """
                        §lStationary Mode§r - autonomous base deployment.
                        Anchors the orbital to a specific location for perimeter defense or automated harvesting.
                        
                        Press [Shift + RMB] on a surface while holding the orbital - the companion will lock onto the position and execute active modules within its radius. Pressing [Shift + RMB] again returns it to your inventory.
                        """)

                .addTranslation("ru_ru", "exolith.page.gravity_station", """
                        §lГравинуллификатор§r - управление гравитацией.
                        Изменяет физику пространства в радиусе 12 блоков. Переключается кликом [ПКМ]:
                        
                        • §lОбычный:§r Стандартная гравитация без расхода энергии.
                        • §lНевесомость:§r Игроки и мобы свободно парят в невесомости.
                        • §lСверхгравитация:§r Прижимает всех к полу, запрещает прыжки и повышает урон от падения.
                        
                        В активных режимах требует постоянные 100 EE/сек.
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.page.gravity_station", """
                        §lGravity Nullifier§r - gravitational manipulation.
                        Alters local physics within a 12-block radius. Toggled with [RMB]:
                        
                        • §lNormal:§r Standard gravity with no energy drain.
                        • §lZero-G:§r Entities and players float freely in weightlessness.
                        • §lHypergravity:§r Pulls entities downward, prevents jumping, and amplifies fall damage.
                        
                        Active modes consume a constant 100 EE/sec.
                        {CRAFT1}
                        """)

                .addTranslation("ru_ru", "exolith.node.anti_gravel_levitite", "Левитит")
                .addTranslation("ru_ru", "exolith.page.anti_gravel_levitite", """
                        §lАнтигравийный Левитит§r
                        Подъем в воздух тяжелых заводских станков и летающих кораблей требует огромной тяги, а обычные материалы слишком много весят.
                        
                        Левитит полностью лишен собственной массы и обладает пятикратной подъемной силой парения. Всего несколько таких блоков способны удержать в воздухе целую летающую крепость.
                        
                        §oCreate: Aeronautics интеграция§r
                        {CRAFT1}
                        """)

                .addTranslation("en_us", "exolith.node.anti_gravel_levitite", "Levitite")
                .addTranslation("en_us", "exolith.page.anti_gravel_levitite", """
                        §lAnti-Gravel Levitite§r - negative mass mineral.
                        
                        Lifting heavy industrial machinery and airships into the skies requires immense lift, but standard materials weigh too much.
                        
                        Levitite has zero mass and provides five times the floating power of standard materials. A handful of these blocks can keep an entire airborne fortress aloft.
                        §oCreate: Aeronautics integration§r
                        {CRAFT1}
                        """)



                .addTranslation("ru_ru", "exolith.node.welcome", "Добро пожаловать")
                .addTranslation("ru_ru", "exolith.node.meteorites", "Небесные Гости")
                .addTranslation("ru_ru", "exolith.node.mortar", "Каменная Ступка")
                .addTranslation("ru_ru", "exolith.node.crystal_growth", "Выращивание Кристаллов")

                .addTranslation("ru_ru", "exolith.node.starfall_spire", "Звездопадный Шпиль")
                .addTranslation("ru_ru", "exolith.node.resonance_pedestal", "Пьедестал Резонанса")
                .addTranslation("ru_ru", "exolith.node.lenses", "Оптическая Сеть")

                .addTranslation("ru_ru", "exolith.node.crusher", "Дробитель")
                .addTranslation("ru_ru", "exolith.node.conveyors", "Конвейерные Ленты")

                .addTranslation("ru_ru", "exolith.node.telescope", "Астрономический Терминал")
                .addTranslation("ru_ru", "exolith.node.launchpad", "Стартовая Площадка")
                .addTranslation("ru_ru", "exolith.node.probe_missions", "Режимы Миссий")

                .addTranslation("ru_ru", "exolith.node.space_navigation", "Орбитальная Навигация")
                .addTranslation("ru_ru", "exolith.node.system_progression","Покорение Систем")

                .addTranslation("ru_ru", "exolith.node.broken_orbital", "Сломанная Орбиталь")
                .addTranslation("ru_ru", "exolith.node.spark_of_life", "Искра Жизни")
                .addTranslation("ru_ru", "exolith.node.crystallophone_altar", "Матрица Прошивки")
                .addTranslation("ru_ru", "exolith.node.stationary_mode", "Стационарный Режим")
                .addTranslation("ru_ru", "exolith.node.gravity_station", "Гравинуллификатор")



                .addTranslation("en_us", "exolith.node.welcome", "Welcome")
                .addTranslation("en_us", "exolith.node.meteorites", "Celestial Visitors")
                .addTranslation("en_us", "exolith.node.mortar", "Stone Mortar")
                .addTranslation("en_us", "exolith.node.crystal_growth", "Crystal Growth")

                .addTranslation("en_us", "exolith.node.starfall_spire", "Starfall Spire")
                .addTranslation("en_us", "exolith.node.resonance_pedestal", "Crystal Pedestal")
                .addTranslation("en_us", "exolith.node.lenses", "Optical Network")

                .addTranslation("en_us", "exolith.node.crusher", "Crusher")
                .addTranslation("en_us", "exolith.node.conveyors", "Conveyor Belts")

                .addTranslation("en_us", "exolith.node.telescope", "Astronomical Terminal")
                .addTranslation("en_us", "exolith.node.launchpad", "Launch Pad")
                .addTranslation("en_us", "exolith.node.probe_missions", "Mission Modes")

                .addTranslation("en_us", "exolith.node.space_navigation", "Orbital Navigation")
                .addTranslation("en_us", "exolith.node.system_progression", "System Conquest")

                .addTranslation("en_us", "exolith.node.broken_orbital", "Broken Orbital")
                .addTranslation("en_us", "exolith.node.spark_of_life", "Spark of Life")
                .addTranslation("en_us", "exolith.node.crystallophone_altar", "Firmware Matrix")
                .addTranslation("en_us", "exolith.node.stationary_mode", "Stationary Mode")
                .addTranslation("en_us", "exolith.node.gravity_station", "Gravity Nullifier")
                ;
    }
}
