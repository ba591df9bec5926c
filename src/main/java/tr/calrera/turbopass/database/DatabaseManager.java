/*
 * Stores per-player season progress and per-quest progress in a local SQLite file, data.db, inside
 * the plugin's data folder. init must be called first: it creates the folder, switches the
 * database to WAL journaling and creates both tables. Every later operation opens its own
 * short-lived JDBC connection inside a CompletableFuture with no executor given, so it runs on the
 * common fork-join pool and callers receive results asynchronously. SQL failures are logged rather
 * than thrown, and failed loads fall back to default PlayerData objects.
 */
package tr.calrera.turbopass.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.model.PlayerData;

public class DatabaseManager {

    private final TurboPass plugin;
    private final String dbUrl;

    public DatabaseManager(TurboPass plugin) {
        this.plugin = plugin;
        File dbFile = new File(plugin.getDataFolder(), "data.db");
        // The absolute path keeps the JDBC URL independent of the server's working directory.
        this.dbUrl = "jdbc:sqlite:" + dbFile.getAbsolutePath();
    }

    /**
     * SQLite veritabanını başlatır ve tablaları oluşturur
     */
    public void init() throws Exception {
        // Veri klasörü yoksa oluştur
        if (!plugin.getDataFolder().exists()) {
            // SQLite creates the database file itself but not its parent folder, so the folder has
            // to exist before the first connection below.
            plugin.getDataFolder().mkdirs();
        }

        // Driver sınıfını yükle
        try {
            // Loading the class lets the driver register with DriverManager; when the class is
            // missing, nothing happens here and the problem only shows when getConnection fails.
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
        }

        // Bağlantı ayarlarını yap
        try (Connection conn = getConnection();
             Statement stmt = conn.createStatement()) {
            
            // WAL modunu aç (eşzamanlı okuma/yazma için performanslı ve güvenli)
            stmt.execute("PRAGMA journal_mode=WAL;");
            // journal_mode=WAL is stored in the database file, so it stays in effect for the
            // connections other methods open later.
            stmt.execute("PRAGMA synchronous=NORMAL;");
        }

        // Failures here are logged inside createTables, so init still returns normally when table
        // creation fails.
        createTables();
    }

    private Connection getConnection() throws SQLException {
        // Returns a new connection on every call; each caller closes it with try-with-resources,
        // so there is no shared connection or pool to shut down.
        return DriverManager.getConnection(dbUrl);
    }

    private void createTables() {
        try (Connection conn = getConnection();
             Statement stmt = conn.createStatement()) {

            // Oyuncu sezon verileri tablosu
            String createPlayers = """
                    CREATE TABLE IF NOT EXISTS turbopass_players (
                        uuid VARCHAR(36) PRIMARY KEY,
                        level INT DEFAULT 1,
                        xp INT DEFAULT 0,
                        is_premium BOOLEAN DEFAULT FALSE,
                        daily_streak INT DEFAULT 0,
                        last_login BIGINT DEFAULT 0,
                        claimed_rewards TEXT DEFAULT ''
                    );
                """;
            // IF NOT EXISTS lets this run on every startup without touching existing rows;
            // claimed_rewards holds reward IDs as one comma-separated string.
            stmt.executeUpdate(createPlayers);

            // Oyuncu görev ilerlemeleri tablosu
            String createProgress = """
                    CREATE TABLE IF NOT EXISTS turbopass_quest_progress (
                        uuid VARCHAR(36),
                        quest_id VARCHAR(64),
                        progress INT DEFAULT 0,
                        completed BOOLEAN DEFAULT FALSE,
                        PRIMARY KEY (uuid, quest_id)
                    );
                """;
            // The composite key (uuid, quest_id) allows one row per player per quest, which the ON
            // CONFLICT upsert in savePlayer relies on.
            stmt.executeUpdate(createProgress);

        } catch (SQLException e) {
            plugin.getLogger().severe("SQLite veritabanı tabloları oluşturulamadı: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Oyuncu verisini asenkron olarak veritabanından yükler
     */
    public CompletableFuture<PlayerData> loadPlayer(UUID uuid) {
        // The JDBC work runs off the calling thread; callers get the PlayerData through the
        // future, never directly.
        return CompletableFuture.supplyAsync(() -> {
            try (Connection conn = getConnection()) {
                // Oyuncunun genel verisini çek
                PreparedStatement ps = conn.prepareStatement("SELECT * FROM turbopass_players WHERE uuid = ?");
                ps.setString(1, uuid.toString());
                ResultSet rs = ps.executeQuery();

                // uuid is the primary key, so at most one row can match.
                if (rs.next()) {
                    int level = rs.getInt("level");
                    int xp = rs.getInt("xp");
                    boolean isPremium = rs.getBoolean("is_premium");
                    int streak = rs.getInt("daily_streak");
                    long lastLogin = rs.getLong("last_login");
                    String claimedRaw = rs.getString("claimed_rewards");

                    Set<String> claimed = new HashSet<>();
                    if (claimedRaw != null && !claimedRaw.isEmpty()) {
                        // Splits the stored string back into IDs, so 5,10 becomes two entries; the
                        // empty default is skipped so the set never gains an empty ID.
                        claimed.addAll(Arrays.asList(claimedRaw.split(",")));
                    }

                    // Görev ilerlemelerini çek
                    Map<String, Integer> progressMap = new ConcurrentHashMap<>();
                    Set<String> completedSet = new HashSet<>();
                    PreparedStatement psQuest = conn.prepareStatement("SELECT * FROM turbopass_quest_progress WHERE uuid = ?");
                    psQuest.setString(1, uuid.toString());
                    ResultSet rsQuest = psQuest.executeQuery();

                    // Every stored quest row goes into progressMap, and completedSet gets only
                    // rows whose completed flag is true, so a finished quest appears in both.
                    while (rsQuest.next()) {
                        String qId = rsQuest.getString("quest_id");
                        int prog = rsQuest.getInt("progress");
                        boolean comp = rsQuest.getBoolean("completed");
                        progressMap.put(qId, prog);
                        if (comp) completedSet.add(qId);
                    }

                    return new PlayerData(uuid, level, xp, isPremium, streak, lastLogin, claimed, progressMap, completedSet);
                } else {
                    // Veritabanında kaydı yoksa ilk giriş (Level 1) oyuncusu olarak oluştur
                    PlayerData newPlayer = new PlayerData(uuid);
                    // The returned future is not joined, so the insert runs on its own and the new
                    // object is handed back at once.
                    savePlayer(newPlayer); // Veritabanına kaydet
                    return newPlayer;
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Oyuncu verisi yüklenirken hata (" + uuid + "): " + e.getMessage());
                // The future still completes normally, so a caller cannot tell a read failure
                // apart from a brand-new player.
                return new PlayerData(uuid); // Hata durumunda boş/default nesne dön
            }
        });
    }

    /**
     * Oyuncu verisini asenkron olarak SQLite'a kaydeder (Upsert mantığıyla)
     */
    public CompletableFuture<Void> savePlayer(PlayerData player) {
        return CompletableFuture.runAsync(() -> {
            try (Connection conn = getConnection()) {
                // With autocommit off, the player row and all quest rows become visible together
                // at commit; an exception before that skips the commit.
                conn.setAutoCommit(false); // Transaction Başlat

                // Oyuncu verisini upsert et
                try (PreparedStatement ps = conn.prepareStatement("""
                        INSERT INTO turbopass_players (uuid, level, xp, is_premium, daily_streak, last_login, claimed_rewards)
                        VALUES (?, ?, ?, ?, ?, ?, ?)
                        ON CONFLICT(uuid) DO UPDATE SET
                        level = excluded.level,
                        xp = excluded.xp,
                        is_premium = excluded.is_premium,
                        daily_streak = excluded.daily_streak,
                        last_login = excluded.last_login,
                        claimed_rewards = excluded.claimed_rewards;
                    """)) {
                    ps.setString(1, player.getUuid().toString());
                    ps.setInt(2, player.getLevel());
                    ps.setInt(3, player.getXp());
                    ps.setBoolean(4, player.isPremium());
                    ps.setInt(5, player.getDailyStreak());
                    ps.setLong(6, player.getLastLogin());
                    // Joined with commas to match the split in loadPlayer, so a reward ID
                    // containing a comma would come back as two IDs.
                    ps.setString(7, String.join(",", player.getClaimedRewards()));
                    ps.executeUpdate();
                }

                // Görev ilerlemelerini upsert et
                try (PreparedStatement psQuest = conn.prepareStatement("""
                        INSERT INTO turbopass_quest_progress (uuid, quest_id, progress, completed)
                        VALUES (?, ?, ?, ?)
                        ON CONFLICT(uuid, quest_id) DO UPDATE SET
                        progress = excluded.progress,
                        completed = excluded.completed;
                    """)) {
                    // Writes one batched row for each quest in the progress map; rows for quests
                    // missing from the map stay in the table unchanged.
                    for (Map.Entry<String, Integer> entry : player.getQuestProgress().entrySet()) {
                        psQuest.setString(1, player.getUuid().toString());
                        psQuest.setString(2, entry.getKey());
                        psQuest.setInt(3, entry.getValue());
                        psQuest.setBoolean(4, player.isQuestCompleted(entry.getKey()));
                        psQuest.addBatch();
                    }
                    psQuest.executeBatch();
                }

                conn.commit(); // Transaction Bitir
            } catch (SQLException e) {
                plugin.getLogger().severe("Oyuncu verisi kaydedilirken hata (" + player.getUuid() + "): " + e.getMessage());
            }
        });
    }

    /**
     * Liderlik tablosu için en iyi seviyedeki belirtilen sayıda oyuncuyu döndürür
     */
    public CompletableFuture<List<Map.Entry<UUID, Integer>>> getTopPlayers(int limit) {
        return CompletableFuture.supplyAsync(() -> {
            List<Map.Entry<UUID, Integer>> top = new ArrayList<>();
            try (Connection conn = getConnection()) {
                // xp only breaks ties between equal levels and is not returned; in SQLite a
                // negative LIMIT means no limit, and 0 returns no rows.
                PreparedStatement ps = conn.prepareStatement("SELECT uuid, level, xp FROM turbopass_players ORDER BY level DESC, xp DESC LIMIT ?");
                ps.setInt(1, limit);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    UUID uuid = UUID.fromString(rs.getString("uuid"));
                    int level = rs.getInt("level");
                    top.add(new AbstractMap.SimpleEntry<>(uuid, level));
                }
            } catch (SQLException e) {
                plugin.getLogger().severe("Liderlik sıralaması çekilirken hata: " + e.getMessage());
            }
            // After an error the list holds whatever rows were read before the failure, possibly
            // none.
            return top;
        });
    }

    /**
     * Sezon verilerini sıfırlar (Yeni sezon başlatmak için)
     */
    public CompletableFuture<Void> resetSeason() {
        return CompletableFuture.runAsync(() -> {
            try (Connection conn = getConnection();
                 Statement stmt = conn.createStatement()) {
                // Each DELETE commits on its own under autocommit, and both tables remain, so new
                // rows can be written right away.
                stmt.executeUpdate("DELETE FROM turbopass_players;");
                stmt.executeUpdate("DELETE FROM turbopass_quest_progress;");
            } catch (SQLException e) {
                plugin.getLogger().severe("Sezon sıfırlanırken hata: " + e.getMessage());
            }
        });
    }

    public void close() {
        // Bağlantılar her işlemde açılıp kapandığı için kapatılacak bir şey yok
    }
}
