package tr.calrera.turbopass.listener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.model.QuestType;

/**
 * Runs once a minute and adds one minute to every online player's TIME_PLAYED quests.
 */
public class ActivityRunnable extends BukkitRunnable {

    private final TurboPass plugin;

    public ActivityRunnable(TurboPass plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            plugin.getQuestManager().incrementProgress(player, QuestType.TIME_PLAYED, "ANY", 1);
        }
    }
}
