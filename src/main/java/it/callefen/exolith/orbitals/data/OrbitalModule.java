/*
 * Defines the twelve orbital modules as fixed constants laid out on a grid of three rows by four
 * columns. Each constant carries a lower-case string id, its row and column, the tier it requires,
 * and a display name and description. In every constant the required tier equals the row plus one,
 * so row 0 is tier 1 and row 2 is tier 3. getByRowCol maps a grid position back to its constant.
 */
package it.callefen.exolith.orbitals.data;

/**
 * Enum rappresentante i 12 moduli della griglia 3x4.
 */
public enum OrbitalModule {

    // ─── Riga 0 – Tier 1 ─────────────────────────────────────────
    ATTACK_1   ("attack_1",   0, 0, 1, "Стихийный Удар",      "Атакует врагов стихией установленного кристалла"),
    DEFENSE_1  ("defense_1",  0, 1, 1, "Первичный Барьер",     "Защищает владельца от угроз и снарядов"),
    UTILITY_1  ("utility_1",  0, 2, 1, "Полевой Инструмент",  "Помогает в добыче и исследованиях"),
    /**
     * Across all three rows the column keeps the same role: column 0 attack, 1 defense, 2 utility,
     * 3 passive.
     */
    PASSIVE_1  ("passive_1",  0, 3, 1, "Базовый Импульс",     "Пассивное усиление характеристик игрока"),

    // ─── Riga 1 – Tier 2 ─────────────────────────────────────
    ATTACK_2   ("attack_2",   1, 0, 2, "Цепной Резонанс",       "Рикошеты и массовый стихийный урон"),
    DEFENSE_2  ("defense_2",  1, 1, 2, "Усиленная Эгида",        "Иммунитеты и поглощение урона"),
    UTILITY_2  ("utility_2",  1, 2, 2, "Промышленный Модуль",   "Авто-плавка, 3х3 копка и ускорение грядок"),
    PASSIVE_2  ("passive_2",  1, 3, 2, "Великое Усиление",       "Мощные пассивные баффы скорости и брони"),

    // ─── Riga 2 – Tier 3 ─────────────────────────────────────
    ATTACK_3   ("attack_3",   2, 0, 3, "Апокалипсис Стихий", "Ультимативные стихийные разрушения по площади"),
    DEFENSE_3  ("defense_3",  2, 1, 3, "Бессмертие",              "Тотем спасения от смертельного урона"),
    UTILITY_3  ("utility_3",  2, 2, 3, "Квантовая Логистика",    "Телепортация добытых ресурсов в сундук базы"),
    PASSIVE_3  ("passive_3",  2, 3, 3, "Астральное Единство",    "Удвоение всех пассивных баффов");

    /**
     * Lower-case form of the constant name, for example "attack_1" for ATTACK_1.
     */
    private final String id;
    private final int row;
    private final int col;
    /**
     * Always row + 1 in the declared constants, so tier and row move together.
     */
    private final int requiredTier;
    private final String displayName;
    private final String description;

    OrbitalModule(String id, int row, int col, int requiredTier, String displayName, String description) {
        this.id = id;
        this.row = row;
        this.col = col;
        this.requiredTier = requiredTier;
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * Scans every constant in order; since each (row, col) pair is used exactly once, the first
     * match is the only one. Returns null for positions off the grid such as (3, 0) or (0, 4), so
     * callers must check the result.
     */
    public static OrbitalModule getByRowCol(int row, int col) {
        for (OrbitalModule m : values()) {
            if (m.row == row && m.col == col) return m;
        }
        return null;
    }

    public String getId() { return id; }
    public int getRow() { return row; }
    public int getCol() { return col; }
    public int getRequiredTier() { return requiredTier; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
}
