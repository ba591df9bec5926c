/*
 * Advances quest progress when a gameplay event of a given type happens, and pays completed quests
 * in pass XP through PassManager.addXp. Each call walks every configured quest and keeps those
 * with the same type and a matching target ("ANY" matches all targets). It skips finished quests,
 * adds the amount, and on reaching the required amount marks the quest done, grants XP and
 * notifies the player.
 */
package tr.calrera.turbopass.manager;

import java.util.Map;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.model.PlayerData;
import tr.calrera.turbopass.model.Quest;
import tr.calrera.turbopass.model.QuestType;
import tr.calrera.turbopass.util.ColorUtil;

public class QuestManager {

    private final TurboPass plugin;

    public QuestManager(TurboPass plugin) {
        this.plugin = plugin;
    }

    public void incrementProgress(Player player, QuestType type, String target, int amount) {
        if (player == null || amount <= 0) return;
        PlayerData data = plugin.getPassManager().getPlayerData(player.getUniqueId());
        if (data == null) return;

        Map<String, Quest> quests = plugin.getConfigManager().getQuests();
        for (Quest quest : quests.values()) {
            if (quest.getType() != type) continue;
            // Targets are compared case-insensitively, and a quest whose target is "ANY" matches
            // whatever target is passed.
            if (!"ANY".equalsIgnoreCase(quest.getTarget()) && !quest.getTarget().equalsIgnoreCase(target)) continue;
            if (data.isQuestCompleted(quest.getId())) continue;

            int current = data.getQuestProgress(quest.getId());
            // Progress may overshoot the requirement: with 10 required, 8 done and an amount of 5,
            // 13 is stored and the quest completes.
            int updated = current + amount;
            data.setQuestProgress(quest.getId(), updated);

            if (updated >= quest.getRequiredAmount()) {
                data.setQuestCompleted(quest.getId());
                // addXp applies the player's XP multiplier and saves the data itself.
                plugin.getPassManager().addXp(player, quest.getRewardXp());
                player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
                player.sendMessage(ColorUtil.parse("<gradient:#55ff55:#00aa00><b>GÖREV TAMAMLANDI!</b> </gradient>" + quest.getName() + " <gray>(+" + quest.getRewardXp() + " XP)</gray>"));
            }
            
            // Saves once for every matching quest, whether or not that quest completed.
            plugin.getDatabaseManager().savePlayer(data);
        }
    }
}
