/*
 * Tracks battle-pass state for players held in memory and turns XP gains and reward claims into
 * level-ups, money deposits and console commands. Data enters through addPlayerData and leaves
 * through removePlayerData. addXp, claimReward and claimAllRewards look the player up in that map
 * and return quietly when there is no entry, then persist the changes with the database manager's
 * savePlayer. The level cap and XP thresholds are read from the plugin config on every call, so
 * config edits apply on the next call. Leaderboard results sit in a Caffeine cache under one fixed
 * key.
 */
package tr.calrera.turbopass.manager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

import tr.calrera.turbopass.TurboPass;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import tr.calrera.turbopass.model.PlayerData;
import tr.calrera.turbopass.model.Reward;
import tr.calrera.turbopass.util.ColorUtil;

public class PassManager {

    private final TurboPass plugin;
    /**
     * Keyed by player UUID. getOnlinePlayers hands out this same live map, so callers see and can
     * change its entries directly.
     */
    private final Map<UUID, PlayerData> onlinePlayers = new ConcurrentHashMap<>();
    
    // Leaderboard Cache
    private final Cache<Integer, List<Map.Entry<UUID, Integer>>> topCache;

    public PassManager(TurboPass plugin) {
        this.plugin = plugin;
        // Entries expire five minutes after being written, so the leaderboard can lag the database
        // by up to that long.
        this.topCache = Caffeine.newBuilder()
                .expireAfterWrite(5, TimeUnit.MINUTES)
                .build();
    }

    public PlayerData getPlayerData(UUID uuid) {
        return onlinePlayers.get(uuid);
    }

    public void addPlayerData(PlayerData data) {
        onlinePlayers.put(data.getUuid(), data);
    }

    public PlayerData removePlayerData(UUID uuid) {
        return onlinePlayers.remove(uuid);
    }

    public Map<UUID, PlayerData> getOnlinePlayers() {
        return onlinePlayers;
    }

    public int getMaxLevel() {
        return plugin.getConfig().getInt("season.max-level", 50);
    }

    /**
     * Returns the XP needed to leave the given level, because addXp passes the current level.
     * Linear gives base times level: with base 1000, level 3 needs 3000. Exponential gives base
     * times 1.15^(level-1), truncated to an int: level 1 needs 1000 and level 3 needs 1322. Any
     * formula value other than "exponential" (compared case-insensitively) falls back to linear.
     */
    public int getXpForLevel(int level) {
        int baseXp = plugin.getConfig().getInt("season.xp-per-level", 1000);
        String formula = plugin.getConfig().getString("season.xp-formula", "linear");

        if ("exponential".equalsIgnoreCase(formula)) {
            return (int) (baseXp * Math.pow(1.15, level - 1));
        } else {
            return baseXp * level;
        }
    }

    /**
     * Keeps the largest numeric suffix among granted turbopass.xpmultiplier.<n> permissions. For
     * example, holding 1.5 and 2 gives 2.0. The result starts at 1.0, so a node such as 0.5 can
     * never lower it. Suffixes that do not parse are skipped.
     */
    public double getXpMultiplier(Player player) {
        double highest = 1.0;
        if (player == null) return highest;
        
        for (PermissionAttachmentInfo info : player.getEffectivePermissions()) {
            String perm = info.getPermission();
            if (info.getValue() && perm.startsWith("turbopass.xpmultiplier.")) {
                try {
                    String multiplierStr = perm.substring("turbopass.xpmultiplier.".length());
                    double mult = Double.parseDouble(multiplierStr);
                    if (mult > highest) highest = mult;
                } catch (NumberFormatException ignored) {}
            }
        }
        
        return highest;
    }

    public void addXp(Player player, int amount) {
        if (player == null || amount <= 0) return;
        PlayerData data = getPlayerData(player.getUniqueId());
        if (data == null) return;

        double multiplier = getXpMultiplier(player);
        // The result is rounded to the nearest int, so 3 XP with a 1.5 multiplier gives 4.5, which
        // becomes 5.
        int finalAmount = (int) Math.round(amount * multiplier);

        int maxLevel = getMaxLevel();
        // At the cap, the gained XP is dropped and nothing is saved.
        if (data.getLevel() >= maxLevel) return; // Max level reached

        int currentXp = data.getXp() + finalAmount;
        int requiredXp = getXpForLevel(data.getLevel());

        // Several levels can be gained in one call. Example with linear base 1000: level 1 with
        // 500 XP gains 2000, giving 2500. Level 1 needs 1000, so the player reaches level 2 with
        // 1500 left. Level 2 needs 2000, so the loop stops and 1500 is stored. On reaching
        // maxLevel the leftover XP is still stored.
        while (currentXp >= requiredXp && data.getLevel() < maxLevel) {
            currentXp -= requiredXp;
            data.setLevel(data.getLevel() + 1);
            requiredXp = getXpForLevel(data.getLevel());
            
            // Effect
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
            // A sound and a message are sent for each level gained, not once per call.
            player.sendMessage(ColorUtil.parse("<gradient:#55ff55:#00aa00><b>SEVİYE ATLADIN!</b> Yeni Sezon Bilet Seviyen: <gold>" + data.getLevel() + "</gold></gradient>"));
        }

        data.setXp(currentXp);
        plugin.getDatabaseManager().savePlayer(data);
    }

    /**
     * A player counts as premium through either the permission or the stored flag.
     */
    public boolean isPremium(Player player) {
        if (player == null) return false;
        if (player.hasPermission("turbopass.premium")) return true;
        
        PlayerData data = getPlayerData(player.getUniqueId());
        return data != null && data.isPremium();
    }

    /**
     * Checks run in a fixed order: the level has been reached, premium is held if needed, the
     * reward is not yet claimed, then the reward and its entry exist. Only the first three
     * failures send a message.
     */
    public void claimReward(Player player, int level, boolean isPremiumReward) {
        PlayerData data = getPlayerData(player.getUniqueId());
        if (data == null) return;

        if (data.getLevel() < level) {
            player.sendMessage(plugin.getConfigManager().getMessage("reward-level-not-reached"));
            return;
        }

        if (isPremiumReward && !isPremium(player)) {
            player.sendMessage(plugin.getConfigManager().getMessage("reward-requires-premium"));
            return;
        }

        // Keys such as "FREE_5" or "PREMIUM_5" are shared with claimAllRewards, so a reward taken
        // through either method is not granted again.
        String claimKey = (isPremiumReward ? "PREMIUM_" : "FREE_") + level;
        if (data.hasClaimed(claimKey)) {
            player.sendMessage(plugin.getConfigManager().getMessage("reward-already-claimed"));
            return;
        }

        Reward reward = plugin.getConfigManager().getRewardForLevel(level);
        if (reward == null) return;

        Reward.RewardEntry entry = isPremiumReward ? reward.getPremiumReward() : reward.getFreeReward();
        if (entry == null) return;

        // Give rewards
        data.claimReward(claimKey);
        
        // Give vault
        if (entry.getVault() > 0 && plugin.getIntegrationManager().hasVault()) {
            // Runs only when the amount is positive and a Vault integration is present. Otherwise
            // the money part is skipped, but the claim stays recorded.
            plugin.getIntegrationManager().getVaultIntegration().deposit(player, entry.getVault());
        }

        // Give commands
        if (entry.getCommands() != null) {
            for (String cmd : entry.getCommands()) {
                // Each command runs as the console after "{player}" is replaced with the player's
                // name.
                String formattedCmd = cmd.replace("{player}", player.getName());
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), formattedCmd);
            }
        }

        // Save data
        plugin.getDatabaseManager().savePlayer(data);
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.2f);
        player.sendMessage(plugin.getConfigManager().getMessage("reward-claimed", Map.of("level", String.valueOf(level))));
    }

    /**
     * Walks levels 1 through the current level and grants every unclaimed free entry, plus premium
     * entries when the player is premium. Premium status is checked once, before the loop. Each
     * granted entry adds one to the count, so a premium player at level 3 can collect up to 6.
     */
    public void claimAllRewards(Player player) {
        PlayerData data = getPlayerData(player.getUniqueId());
        if (data == null) return;

        int claimedCount = 0;
        boolean prem = isPremium(player);

        for (int lvl = 1; lvl <= data.getLevel(); lvl++) {
            Reward reward = plugin.getConfigManager().getRewardForLevel(lvl);
            if (reward == null) continue;

            // Claim FREE
            if (!data.hasClaimed("FREE_" + lvl) && reward.getFreeReward() != null) {
                Reward.RewardEntry free = reward.getFreeReward();
                data.claimReward("FREE_" + lvl);
                if (free.getVault() > 0 && plugin.getIntegrationManager().hasVault()) {
                    plugin.getIntegrationManager().getVaultIntegration().deposit(player, free.getVault());
                }
                if (free.getCommands() != null) {
                    for (String cmd : free.getCommands()) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("{player}", player.getName()));
                    }
                }
                claimedCount++;
            }

            // Claim PREMIUM
            if (prem && !data.hasClaimed("PREMIUM_" + lvl) && reward.getPremiumReward() != null) {
                Reward.RewardEntry premEntry = reward.getPremiumReward();
                data.claimReward("PREMIUM_" + lvl);
                if (premEntry.getVault() > 0 && plugin.getIntegrationManager().hasVault()) {
                    plugin.getIntegrationManager().getVaultIntegration().deposit(player, premEntry.getVault());
                }
                if (premEntry.getCommands() != null) {
                    for (String cmd : premEntry.getCommands()) {
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("{player}", player.getName()));
                    }
                }
                claimedCount++;
            }
        }

        if (claimedCount > 0) {
            // The data is saved once, at the end, and only when something was claimed.
            plugin.getDatabaseManager().savePlayer(data);
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1.2f);
            player.sendMessage(ColorUtil.parse("<gradient:#55ff55:#00aa00><b>TÜM ÖDÜLLER TOPLANDI!</b> Toplam <gold>" + claimedCount + "</gold> adet ödül hesabınıza eklendi!</gradient>"));
        } else {
            player.sendMessage(ColorUtil.parse("<red>Toplanabilecek yeni bir ödül bulunamadı!</red>"));
        }
    }

    /**
     * On a cache miss, waits up to two seconds for the top 50 entries from the database. On a
     * timeout or any exception it returns an empty list without caching it, so the next call tries
     * again.
     */
    public List<Map.Entry<UUID, Integer>> getCachedTopPlayers() {
        List<Map.Entry<UUID, Integer>> top = topCache.getIfPresent(1);
        if (top == null) {
            try {
                top = plugin.getDatabaseManager().getTopPlayers(50).get(2, TimeUnit.SECONDS);
                topCache.put(1, top);
            } catch (Exception e) {
                top = Collections.emptyList();
            }
        }
        return top;
    }
}
