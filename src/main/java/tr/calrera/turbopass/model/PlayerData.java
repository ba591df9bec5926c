/*
 * Holds one player's season state: level, XP, premium flag, login streak, claimed reward keys, and
 * per-quest progress and completion. Both constructors copy the given collections into the
 * object's own concurrent ones. The getters for those collections return them live, so callers
 * change the data in place.
 */
package tr.calrera.turbopass.model;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One player's season data. The server thread and the database threads both read and write it,
 * so the fields are volatile and the collections concurrent.
 */
public class PlayerData {

    private final UUID uuid;
    /**
     * Each volatile field is read and written as a whole, but a get followed by a set, as in
     * raising a streak, is two separate steps.
     */
    private volatile int level;
    private volatile int xp;
    private volatile boolean premium;
    private volatile int dailyStreak;
    private volatile long lastLogin;
    // "FREE_5", "PREMIUM_5" gibi alınmış ödül anahtarları
    private final Set<String> claimedRewards = ConcurrentHashMap.newKeySet();
    /**
     * Quest id mapped to the amount reached so far. Ids absent from the map read as 0.
     */
    private final Map<String, Integer> questProgress = new ConcurrentHashMap<>();
    /**
     * Ids of finished quests. A set, so marking the same quest twice keeps one entry.
     */
    private final Set<String> completedQuests = ConcurrentHashMap.newKeySet();

    /**
     * İlk kez giren oyuncu: Level 1, 0 XP, ücretsiz pass.
     */
    public PlayerData(UUID uuid) {
        // The empty immutable arguments are only copied from, so the new object still gets mutable
        // collections.
        this(uuid, 1, 0, false, 0, 0L, Set.of(), Map.of(), Set.of());
    }

    public PlayerData(UUID uuid, int level, int xp, boolean premium, int dailyStreak, long lastLogin,
                      Set<String> claimedRewards, Map<String, Integer> questProgress, Set<String> completedQuests) {
        this.uuid = uuid;
        this.level = level;
        this.xp = xp;
        this.premium = premium;
        this.dailyStreak = dailyStreak;
        this.lastLogin = lastLogin;
        // The arguments are copied, not kept, so later changes to them do not reach this object.
        // None of the three may be null.
        this.claimedRewards.addAll(claimedRewards);
        this.questProgress.putAll(questProgress);
        this.completedQuests.addAll(completedQuests);
    }

    public UUID getUuid() { return uuid; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }

    public int getXp() { return xp; }
    public void setXp(int xp) { this.xp = xp; }

    public boolean isPremium() { return premium; }
    public void setPremium(boolean premium) { this.premium = premium; }

    public int getDailyStreak() { return dailyStreak; }
    public void setDailyStreak(int dailyStreak) { this.dailyStreak = dailyStreak; }

    /** Epoch milliseconds of the last counted daily login, 0 when never. */
    public long getLastLogin() { return lastLogin; }
    public void setLastLogin(long lastLogin) { this.lastLogin = lastLogin; }

    /**
     * The live set, not a copy: adding to it has the same effect as claimReward().
     */
    public Set<String> getClaimedRewards() { return claimedRewards; }
    public boolean hasClaimed(String key) { return claimedRewards.contains(key); }
    public void claimReward(String key) { claimedRewards.add(key); }

    public Map<String, Integer> getQuestProgress() { return questProgress; }
    /**
     * Returns 0 for a quest with no recorded progress, so callers need no null check.
     */
    public int getQuestProgress(String questId) { return questProgress.getOrDefault(questId, 0); }
    public void setQuestProgress(String questId, int progress) { questProgress.put(questId, progress); }

    public boolean isQuestCompleted(String questId) { return completedQuests.contains(questId); }
    public void setQuestCompleted(String questId) { completedQuests.add(questId); }
}
