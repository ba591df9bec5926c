package tr.calrera.turbopass.command;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

import tr.calrera.turbopass.TurboPass;

/**
 * Holds in-memory timestamps only. Nothing is persisted or removed, so all cooldowns reset on
 * restart. The maps are concurrent because callers may run on different threads.
 */
public class CooldownManager {

    private final TurboPass plugin;
    
    // Kullanıcı bazlı diğer komutlar için genel cooldownlar
    private final Map<UUID, Long> commandCooldowns = new ConcurrentHashMap<>();
    
    // PvP öldürme cooldownları: "KillerUUID:VictimUUID" -> Zaman (MS)
    private final Map<String, Long> pvpKillCooldowns = new ConcurrentHashMap<>();

    public CooldownManager(TurboPass plugin) {
        this.plugin = plugin;
    }

    /**
     * Bir oyuncunun /pass komutuna basma cooldownunun olup olmadığını kontrol eder.
     */
    public boolean isOnCommandCooldown(Player player) {
        // Bypass holders are never blocked, though a caller may still record a timestamp for them.
        if (player.hasPermission("turbopass.bypass.cooldown") || player.hasPermission("turbopass.admin.*")) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A player with no entry gets 0, which makes the elapsed time huge, so the first use is
        // never blocked.
        long lastUse = commandCooldowns.getOrDefault(player.getUniqueId(), 0L);
        // This is read on every call, so a config reload takes effect at once. A value of 0 or
        // less disables the cooldown.
        int cooldownSeconds = plugin.getConfig().getInt("cooldowns.command-seconds", 3);
        return (now - lastUse) < (cooldownSeconds * 1000L);
    }

    /**
     * Oyuncunun kalan komut bekleme saniyesini hesaplar.
     */
    public long getRemainingCommandCooldownSeconds(Player player) {
        long now = System.currentTimeMillis();
        long lastUse = commandCooldowns.getOrDefault(player.getUniqueId(), 0L);
        int cooldownSeconds = plugin.getConfig().getInt("cooldowns.command-seconds", 3);
        long remainingMs = (cooldownSeconds * 1000L) - (now - lastUse);
        // This is only meaningful while isOnCommandCooldown is true. Example: a 3 s cooldown with
        // 1200 ms elapsed leaves 1800 ms, which is 1 + 1 = 2 seconds shown.
        return Math.max(0L, (remainingMs / 1000L) + 1L);
    }

    /**
     * Oyuncunun komut cooldownunu başlatır.
     */
    public void setCommandCooldown(Player player) {
        commandCooldowns.put(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Belirli bir saldırgan ve kurban arasında XP farmını önlemek için cooldown olup olmadığını kontrol eder.
     */
    public boolean isOnPvPKillCooldown(UUID killer, UUID victim) {
        // The key is directional. A killing B and B killing A are tracked as separate entries.
        String key = killer.toString() + ":" + victim.toString();
        long now = System.currentTimeMillis();
        long lastKill = pvpKillCooldowns.getOrDefault(key, 0L);
        int cooldownSeconds = plugin.getConfig().getInt("cooldowns.pvp-kill-cooldown-seconds", 120);
        return (now - lastKill) < (cooldownSeconds * 1000L);
    }

    /**
     * PvP öldürme için kill cooldownunu başlatır.
     */
    public void setPvPKillCooldown(UUID killer, UUID victim) {
        String key = killer.toString() + ":" + victim.toString();
        pvpKillCooldowns.put(key, System.currentTimeMillis());
    }
}
