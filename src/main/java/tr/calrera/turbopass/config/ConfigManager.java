/*
 * Reads the plugin's quest, reward and message YAML files into in-memory maps and serves them to
 * the rest of the plugin. loadAll copies any missing file out of the plugin jar and parses each
 * one. It then rebuilds the quest, reward and message maps from those parsed configs, so it must
 * run before any getter returns data. Levels with no configured reward get one built on demand by
 * getRewardForLevel. Message lookups read the cached raw strings, prepend a prefix, substitute
 * placeholders and hand the result to ColorUtil.parse.
 */
package tr.calrera.turbopass.config;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.model.Quest;
import tr.calrera.turbopass.model.QuestType;
import tr.calrera.turbopass.model.Reward;
import tr.calrera.turbopass.util.ColorUtil;

public class ConfigManager {

    private final TurboPass plugin;

    /**
     * Parsed contents of quests.yml, rewards.yml and messages.yml; they stay null until loadAll
     * runs, and getMessage and getMessageList also read messagesConfig directly.
     */
    private FileConfiguration questsConfig;
    private FileConfiguration rewardsConfig;
    private FileConfiguration messagesConfig;

    /**
     * Quests keyed by their section name under quests; getQuests returns this same map, so callers
     * see it cleared and refilled on each reload.
     */
    private final Map<String, Quest> quests = new HashMap<>();
    /**
     * TreeMap keeps rewards sorted by ascending level, so iterating getRewards walks the levels in
     * order.
     */
    private final Map<Integer, Reward> rewards = new TreeMap<>();
    /**
     * Leaf values of messages.yml keyed by their full dotted path, for example messages.reload.
     */
    private final Map<String, String> rawMessages = new HashMap<>();

    public ConfigManager(TurboPass plugin) {
        this.plugin = plugin;
    }

    /**
     * Tüm dosyaları yükler / günceller
     */
    public void loadAll() {
        // Writes the bundled config.yml only when it is absent, then rereads it so edits made on
        // disk take effect on reload.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();

        questsConfig = loadOrCreateCustomConfig("quests.yml");
        rewardsConfig = loadOrCreateCustomConfig("rewards.yml");
        messagesConfig = loadOrCreateCustomConfig("messages.yml");

        // These loaders read the three config fields assigned just above, so they must come after
        // the loadOrCreateCustomConfig calls.
        loadQuests();
        loadRewards();
        loadMessages();
    }

    private FileConfiguration loadOrCreateCustomConfig(String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            // Copies the default bundled in the plugin jar; the false flag leaves any existing
            // file on disk untouched.
            plugin.saveResource(fileName, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    private void loadQuests() {
        // Clearing first means quests removed from the file disappear on reload instead of
        // lingering from the previous load.
        quests.clear();
        ConfigurationSection section = questsConfig.getConfigurationSection("quests");
        if (section == null) return;

        for (String id : section.getKeys(false)) {
            ConfigurationSection qSec = section.getConfigurationSection(id);
            if (qSec == null) continue;

            // Every field has a default, so even an empty section yields a quest; a missing name
            // falls back to the section key.
            String name = qSec.getString("name", id);
            String typeStr = qSec.getString("type", "BLOCK_BREAK");
            QuestType type;
            try {
                // Uppercasing lets block_break match BLOCK_BREAK; any name not in QuestType lands
                // in the catch and falls back to BLOCK_BREAK.
                type = QuestType.valueOf(typeStr.toUpperCase());
            } catch (IllegalArgumentException e) {
                type = QuestType.BLOCK_BREAK;
            }
            String target = qSec.getString("target", "STONE");
            int requiredAmount = qSec.getInt("required-amount", 1);
            int rewardXp = qSec.getInt("reward-xp", 100);
            String iconStr = qSec.getString("icon", "BOOK");
            // matchMaterial returns null for a name it does not recognise, and that value goes
            // into the Quest as is.
            Material icon = Material.matchMaterial(iconStr);
            List<String> lore = qSec.getStringList("lore");

            Quest quest = new Quest(id, name, type, target, requiredAmount, rewardXp, icon, lore);
            quests.put(id, quest);
        }
    }

    private void loadRewards() {
        rewards.clear();
        ConfigurationSection section = rewardsConfig.getConfigurationSection("rewards");
        if (section == null) return;

        // The section key is only a label; the map key is the level field inside it, defaulting to
        // 1, so two sections with the same level leave only the one processed last.
        for (String key : section.getKeys(false)) {
            ConfigurationSection rSec = section.getConfigurationSection(key);
            if (rSec == null) continue;

            int level = rSec.getInt("level", 1);

            // A missing free or premium subsection leaves that entry null, so a configured level
            // can offer just one of the two tracks.
            ConfigurationSection freeSec = rSec.getConfigurationSection("free");
            Reward.RewardEntry freeEntry = null;
            if (freeSec != null) {
                Material icon = Material.matchMaterial(freeSec.getString("icon", "CHEST"));
                String name = freeSec.getString("name", "Ücretsiz Ödül");
                double vault = freeSec.getDouble("vault", 0);
                List<String> cmds = freeSec.getStringList("commands");
                List<String> lore = freeSec.getStringList("lore");
                freeEntry = new Reward.RewardEntry(icon, name, vault, cmds, lore);
            }

            ConfigurationSection premSec = rSec.getConfigurationSection("premium");
            Reward.RewardEntry premEntry = null;
            if (premSec != null) {
                Material icon = Material.matchMaterial(premSec.getString("icon", "ENDER_CHEST"));
                String name = premSec.getString("name", "Premium Ödül");
                double vault = premSec.getDouble("vault", 0);
                List<String> cmds = premSec.getStringList("commands");
                List<String> lore = premSec.getStringList("lore");
                premEntry = new Reward.RewardEntry(icon, name, vault, cmds, lore);
            }

            rewards.put(level, new Reward(level, freeEntry, premEntry));
        }
    }

    /**
     * Belirli bir seviye için ödülü döndürür; config'de yoksa dinamik olarak oluşturur
     */
    public Reward getRewardForLevel(int level) {
        // Configured levels win; every other level, including zero or negative ones, falls through
        // to a reward built anew on each call and never stored in rewards.
        if (rewards.containsKey(level)) {
            return rewards.get(level);
        }

        // Dinamik ödül üreticisi (Level scaling)
        double freeVault = level * 1000.0;
        double premVault = level * 3000.0;

        // Iron count is level times two clamped to 1..64: level 5 gives 10, level 40 gives 64,
        // level 0 gives 1. The lore formats money with %,.0f, so 5000.0 shows as 5,000 in an
        // English locale, and {player} stays in the command text for whatever runs it to fill in.
        Reward.RewardEntry free = new Reward.RewardEntry(
                Material.CHEST,
                "<gradient:#55ff55:#00aa00>Level " + level + " Ücretsiz Ödül</gradient>",
                freeVault,
                List.of("give {player} iron_ingot " + Math.min(64, Math.max(1, level * 2))),
                List.of(
                        "<gray>• " + String.format("%,.0f", freeVault) + "$ Bakiye</gray>",
                        "<gray>• " + Math.min(64, Math.max(1, level * 2)) + " Demir Külçesi</gray>"
                )
        );

        // Diamond count is the level clamped to 1..64, so level 5 gives 5 and level 100 gives 64;
        // command and lore use the same clamp, so they always agree.
        Reward.RewardEntry prem = new Reward.RewardEntry(
                Material.ENDER_CHEST,
                "<gradient:#ffd700:#ffa500>Level " + level + " Premium Ödül</gradient>",
                premVault,
                List.of("give {player} diamond " + Math.min(64, Math.max(1, level))),
                List.of(
                        "<gold>• " + String.format("%,.0f", premVault) + "$ Bakiye</gold>",
                        "<gold>• " + Math.min(64, Math.max(1, level)) + " Elmas</gold>"
                )
        );

        return new Reward(level, free, prem);
    }

    private void loadMessages() {
        rawMessages.clear();
        // getKeys(true) walks every nested path, and the section check keeps only leaf values, so
        // the section messages itself is skipped while messages.reload is stored.
        for (String key : messagesConfig.getKeys(true)) {
            if (!messagesConfig.isConfigurationSection(key)) {
                rawMessages.put(key, messagesConfig.getString(key));
            }
        }
    }

    /**
     * Mesajı önbellekten çeker, Adventure Component olarak parse eder
     */
    public Component getMessage(String path) {
        // The prefix is read from the parsed file on each call rather than from rawMessages, and
        // it is prepended even when the path is not found.
        String prefix = messagesConfig.getString("prefix", "<gradient:#00d2ff:#3a7bd5>[TurboPass]</gradient> ");
        // Lookup order is messages.<path>, then the bare path, then the path string itself, so an
        // unknown key is shown literally after the prefix.
        String text = rawMessages.getOrDefault("messages." + path, rawMessages.getOrDefault(path, path));
        return ColorUtil.parse(prefix + text);
    }

    public Component getMessage(String path, Map<String, String> placeholders) {
        String prefix = messagesConfig.getString("prefix", "<gradient:#00d2ff:#3a7bd5>[TurboPass]</gradient> ");
        String text = rawMessages.getOrDefault("messages." + path, rawMessages.getOrDefault(path, path));

        // Each {key} token is replaced everywhere in the text, for example {level} with 7; a null
        // map skips substitution, and tokens with no matching key stay as written.
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                text = text.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }

        return ColorUtil.parse(prefix + text);
    }

    /**
     * Liste halindeki mesajlar (örneğin lore'lar veya çok satırlı açıklamalar)
     */
    public List<String> getMessageList(String path) {
        // Unlike getMessage, only the messages. path is tried and no prefix or parsing is applied;
        // a missing path yields an empty list.
        return messagesConfig.getStringList("messages." + path);
    }

    // Getters
    public Map<String, Quest> getQuests() {
        return quests;
    }

    public Map<Integer, Reward> getRewards() {
        return rewards;
    }
}
