package tr.calrera.turbopass.listener;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.model.PlayerData;
import tr.calrera.turbopass.model.QuestType;

/**
 * Loads a player's data on join and counts the daily login; saves and unloads it on quit.
 */
public class PlayerJoinQuitListener implements Listener {

    private final TurboPass plugin;

    public PlayerJoinQuitListener(TurboPass plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        plugin.getDatabaseManager().loadPlayer(player.getUniqueId()).thenAccept(data -> {
            plugin.getPassManager().addPlayerData(data);
            countDailyLogin(player, data);
        });
    }

    private void countDailyLogin(Player player, PlayerData data) {
        LocalDate today = LocalDate.now();
        // Hiç girmemiş oyuncu için 1970 olur, yani "daha önce"
        LocalDate lastDay = Instant.ofEpochMilli(data.getLastLogin()).atZone(ZoneId.systemDefault()).toLocalDate();
        // Aynı gün tekrar girişte hiçbir şey değişmez
        if (lastDay.equals(today)) return;

        // Dün girdiyse seri uzar, yoksa 1'den başlar
        data.setDailyStreak(lastDay.equals(today.minusDays(1)) ? data.getDailyStreak() + 1 : 1);
        data.setLastLogin(System.currentTimeMillis());
        plugin.getQuestManager().incrementProgress(player, QuestType.DAILY_LOGIN, "ANY", 1);
        plugin.getDatabaseManager().savePlayer(data);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        PlayerData data = plugin.getPassManager().removePlayerData(event.getPlayer().getUniqueId());
        if (data != null) {
            plugin.getDatabaseManager().savePlayer(data);
        }
    }
}
