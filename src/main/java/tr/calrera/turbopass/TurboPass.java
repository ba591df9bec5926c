/*
 * Entry point of the plugin: onEnable builds the shared managers in a fixed order, registers the
 * event listeners, the menu handlers and the command, loads data for players already online, and
 * then starts a repeating asynchronous task. Other classes receive this instance and reach the
 * managers through the getters. Any Throwable during enable disables the plugin, which in turn
 * runs onDisable. onDisable cancels the task, saves every cached player's data and waits for each
 * save, and only then closes the database.
 */
package tr.calrera.turbopass;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import tr.calrera.turbopass.command.CooldownManager;
import tr.calrera.turbopass.command.PassCommand;
import tr.calrera.turbopass.config.ConfigManager;
import tr.calrera.turbopass.database.DatabaseManager;
import tr.calrera.turbopass.gui.PassAdminGUI;
import tr.calrera.turbopass.gui.PassBuyGUI;
import tr.calrera.turbopass.gui.PassMainGUI;
import tr.calrera.turbopass.gui.PassQuestsGUI;
import tr.calrera.turbopass.gui.PassTopGUI;
import tr.calrera.turbopass.integration.IntegrationManager;
import tr.calrera.turbopass.listener.ActivityRunnable;
import tr.calrera.turbopass.listener.BlockQuestListener;
import tr.calrera.turbopass.listener.CombatQuestListener;
import tr.calrera.turbopass.listener.InteractionQuestListener;
import tr.calrera.turbopass.listener.PlayerJoinQuitListener;
import tr.calrera.turbopass.manager.PassManager;
import tr.calrera.turbopass.manager.QuestManager;
import tr.calrera.turbopass.model.PlayerData;

public class TurboPass extends JavaPlugin {

    /**
     * Each manager field is assigned once, in order, inside onEnable; if an earlier step throws,
     * the later fields stay null, which is why onDisable null-checks them.
     */
    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private PassManager passManager;
    private QuestManager questManager;
    private CooldownManager cooldownManager;
    private IntegrationManager integrationManager;
    private ActivityRunnable activityRunnable;

    @Override
    public void onEnable() {
        // Used only to log how many milliseconds the whole enable sequence took.
        long startTime = System.currentTimeMillis();
        getLogger().info("==========================================");
        getLogger().info("    TurboPass v" + getDescription().getVersion() + " Başlatılıyor...");
        getLogger().info("==========================================");

        try {
            // 1. Config & Locales Yönetimini Yükle
            this.configManager = new ConfigManager(this);
            // Loaded first so the managers and listeners built afterwards can read configuration
            // and messages through getConfigManager.
            this.configManager.loadAll();

            // 2. SQLite Veritabanı Bağlantısını ve Tablolarını Başlat
            this.databaseManager = new DatabaseManager(this);
            // Initialised before the player loads in step 6 and before any listener is registered,
            // so database calls from events have a ready manager.
            this.databaseManager.init();

            // 3. Manager Sınıflarını Başlat
            this.passManager = new PassManager(this);
            this.questManager = new QuestManager(this);
            this.cooldownManager = new CooldownManager(this);
            this.integrationManager = new IntegrationManager(this);
            this.integrationManager.registerAll();

            // 4. Listener'ları Kaydet (Olaylar ve GUI Koruyucuları için)
            PluginManager pm = getServer().getPluginManager();
            // PassCommand creates new menu objects each time it opens a menu; only the instances
            // registered here receive Bukkit events.
            pm.registerEvents(new PlayerJoinQuitListener(this), this);
            pm.registerEvents(new BlockQuestListener(this), this);
            pm.registerEvents(new CombatQuestListener(this), this);
            pm.registerEvents(new InteractionQuestListener(this), this);
            pm.registerEvents(new PassMainGUI(this), this);
            pm.registerEvents(new PassQuestsGUI(this), this);
            pm.registerEvents(new PassTopGUI(this), this);
            pm.registerEvents(new PassBuyGUI(this), this);
            pm.registerEvents(new PassAdminGUI(this), this);

            // 5. Komutları Kaydet
            PassCommand passCmd = new PassCommand(this);
            // getCommand returns null when the command is not declared in the plugin description,
            // so the check skips registration instead of throwing.
            if (getCommand("turbopass") != null) {
                getCommand("turbopass").setExecutor(passCmd);
                getCommand("turbopass").setTabCompleter(passCmd);
            }

            // 6. Halihazırda Çevrimiçi Oyuncuları Yükle (/reload veya eklenti reloadlarında)
            for (Player online : Bukkit.getOnlinePlayers()) {
                // Join events do not fire for players who were already online when the plugin was
                // enabled, so their data is loaded here; loadPlayer returns a future and the data
                // enters the cache only when that future completes.
                databaseManager.loadPlayer(online.getUniqueId())
                        .thenAccept(passManager::addPlayerData);
            }

            // 7. Asenkron Periyodik Süre Takip Zamanlayıcısını Başlat
            this.activityRunnable = new ActivityRunnable(this);
            // 1200 ticks is 60 seconds at 20 ticks per second; the first run also waits one full
            // period, and the task runs off the main thread.
            this.activityRunnable.runTaskTimerAsynchronously(this, 1200L, 1200L); // 60 saniyede bir

            long endTime = System.currentTimeMillis();
            getLogger().info("TurboPass " + (endTime - startTime) + " ms içerisinde başarıyla aktif edildi!");
            getLogger().info("==========================================");

        } catch (Throwable t) {
            getLogger().severe("TurboPass başlatılırken kritik bir hata oluştu!");
            t.printStackTrace();
            // Disabling the plugin calls onDisable even though some managers may still be null.
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("TurboPass kapatılıyor, oyuncu verileri SQLite veritabanına kaydediliyor...");
        
        // Zamanlayıcıyı iptal et
        if (activityRunnable != null) {
            try {
                // Any exception from cancel is swallowed so that the saves below still run.
                activityRunnable.cancel();
            } catch (Exception ignored) {}
        }

        // Çevrimiçi oyuncuların verilerini senkron olarak kaydet (Sunucu kapanırken veri kaybını önlemek için)
        if (passManager != null && databaseManager != null) {
            for (PlayerData data : passManager.getOnlinePlayers().values()) {
                try {
                    // join blocks until each save finishes, so every write completes before close
                    // is called; a failed save is logged and the loop moves on to the next player.
                    databaseManager.savePlayer(data).join();
                } catch (Exception e) {
                    getLogger().severe("Oyuncu verisi kapatılırken kaydedilemedi: " + e.getMessage());
                }
            }
        }

        // Bağlantıyı kapat
        if (databaseManager != null) {
            // Runs after all saves have been joined, so no pending write is left when the
            // connection closes.
            databaseManager.close();
        }
        
        getLogger().info("TurboPass temiz bir şekilde kapatıldı.");
    }

    /**
     * All getters return null until the matching step of onEnable has run.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public PassManager getPassManager() {
        return passManager;
    }

    public QuestManager getQuestManager() {
        return questManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public IntegrationManager getIntegrationManager() {
        return integrationManager;
    }
}
