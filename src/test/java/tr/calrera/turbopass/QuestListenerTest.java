package tr.calrera.turbopass;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class QuestListenerTest extends StandInTestBase {

    /**
     * Always lists Steve's quests, then returns the first printed line that holds the quest name,
     * so the progress text must be on that same line; line() fails the test if no line matches.
     */
    private String quest(String name) {
        return line(run("as Steve pass quests"), name);
    }

    @Test
    void everyEventWordAdvancesItsQuest() {
        run("join Steve", "join Alex");
        // Each row gives a console line, a quest and that quest's progress after this single
        // event. The damage rows show rounding to the nearest whole: 6.6 gives 7 and 3.2 gives 3,
        // which neither flooring nor rounding up would give.
        String[][] cases = {
                {"break Steve STONE", "Taş Kırıcı", "Taş kır: 1/64"},
                {"place Steve COBBLESTONE", "İnşaatçı", "Kırıktaş yerleştir: 1/64"},
                {"break Steve WHEAT", "Çiftçi", "Olgun buğday hasat et: 1/32"},
                {"smelt Steve IRON_INGOT 5", "Demirci", "Fırından demir külçesi al: 5/32"},
                {"kill Steve ZOMBIE", "Zombi Avcısı", "Zombi öldür: 1/20"},
                {"kill Steve Alex", "Gladyatör", "Oyuncu öldür: 1/5"},
                {"hit Steve ZOMBIE 6.6", "Savaşçı", "Zombilere hasar ver: 7/200"},
                {"hurt Steve FALL 3.2", "Dayanıklı", "Düşme hasarı al: 3/50"},
                {"fish Steve COD", "Balıkçı", "Morina balığı tut: 1/10"},
                {"craft Steve TORCH 4", "Zanaatkâr", "Meşale üret: 4/64"},
                {"eat Steve BREAD", "Obur", "Ekmek ye: 1/16"},
                {"enchant Steve DIAMOND_SWORD", "Büyücü", "Elmas kılıç büyüle: 1/3"},
                {"move Steve 12", "Gezgin", "Blok yürü: 12/1000"},
        };
        // Every quest is checked right after its own event, so no row may advance an earlier row's
        // quest.
        for (String[] c : cases) {
            run(c[0]);
            assertHas(quest(c[1]), c[2]);
        }
    }

    @Test
    void unripeCropsRepeatedPvpKillsAndOtherTargetsCountNothing() {
        // The trailing 3 makes this wheat break count nothing (0/32 below), unlike the bare wheat
        // break in the first test, which counted 1.
        run("join Steve", "join Alex", "break Steve WHEAT 3");
        // Steve's second kill of Alex adds nothing (1/5), and Alex's kill of Steve counts only on
        // Alex's own quest. Cobblestone, a cow and fire damage miss the stone, zombie and fall
        // quests.
        run("kill Steve Alex", "kill Steve Alex", "kill Alex Steve", "break Steve COBBLESTONE", "kill Steve COW", "hurt Steve FIRE 4");
        assertHas(quest("Çiftçi"), "Olgun buğday hasat et: 0/32");
        assertHas(quest("Gladyatör"), "Oyuncu öldür: 1/5");
        assertHas(quest("Taş Kırıcı"), "Taş kır: 0/64");
        assertHas(quest("Zombi Avcısı"), "Zombi öldür: 0/20");
        assertHas(quest("Dayanıklı"), "Düşme hasarı al: 0/50");
        assertHas(line(run("as Alex pass quests"), "Gladyatör"), "Oyuncu öldür: 1/5");
    }

    @Test
    void completingAQuestGrantsItsXpWithLevelUps() {
        // The join's daily login gives 100 XP, so 100 + 850 + 300 = 1250; crossing the 1000 needed
        // for level 1 leaves 250 of 2000. The 40 ingots cap the quest at 32/32.
        run("join Steve", "pass addxp Steve 850");
        String done = run("smelt Steve IRON_INGOT 40");
        assertHas(done, "GÖREV TAMAMLANDI! Demirci (+300 XP)", "SEVİYE ATLADIN! Yeni Sezon Bilet Seviyen: 2");
        assertHas(quest("Demirci"), "Fırından demir külçesi al: 32/32", "✔ GÖREV TAMAMLANDI");
        assertHas(run("as Steve pass info"), "Seviye: 2/50", "XP: 250/2000");
        // A completed quest takes no more progress.
        assertFalse(run("smelt Steve IRON_INGOT 40").contains("GÖREV TAMAMLANDI"));
    }

    @Test
    void dailyLoginCountsOncePerDayAndKeepsTheStreak() throws Exception {
        // The first join of the day completes the daily login quest at once; the rejoin below
        // prints no quest message.
        assertHas(run("join Steve"), "GÖREV TAMAMLANDI! Günlük Giriş (+100 XP)");
        assertHas(quest("Günlük Giriş"), "✔ GÖREV TAMAMLANDI");
        run("quit Steve");
        assertFalse(run("join Steve").contains("GÖREV"));
        assertHas(run("as Steve pass info"), "Günlük Seri: 1 Gün", "XP: 100/1000");

        run("quit Steve");
        // A login yesterday with a streak of 4 continues to 5, while one two days back resets the
        // streak to 1.
        storeLastLogin("Steve", LocalDate.now().minusDays(1), 4);
        run("join Steve");
        assertHas(run("as Steve pass info"), "Günlük Seri: 5 Gün");

        run("quit Steve");
        storeLastLogin("Steve", LocalDate.now().minusDays(2), 5);
        run("join Steve");
        assertHas(run("as Steve pass info"), "Günlük Seri: 1 Gün");
    }

    /**
     * Edits the plug-in's SQLite row directly, keyed by the name-based UUID that offline-mode
     * Bukkit gives a player. Noon keeps the stored instant on the given local date even across a
     * one-hour clock shift. Exactly one row must change, so the player must have joined before.
     */
    private void storeLastLogin(String name, LocalDate day, int streak) throws Exception {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + dataFolder().resolve("data.db"));
             PreparedStatement ps = conn.prepareStatement("UPDATE turbopass_players SET last_login = ?, daily_streak = ? WHERE uuid = ?")) {
            ps.setLong(1, day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            ps.setInt(2, streak);
            ps.setString(3, uuid.toString());
            assertEquals(1, ps.executeUpdate());
        }
    }

    @Test
    void everyMinuteOnlineAdvancesPlayTime() {
        run("join Steve");
        // 1199 ticks is one short of a minute at 20 ticks a second; the 1200th tick adds the first
        // minute.
        server.tick(1199);
        assertHas(quest("Sadık Oyuncu"), "Dakika oyna: 0/60");
        server.tick(1);
        server.await();
        assertHas(quest("Sadık Oyuncu"), "Dakika oyna: 1/60");
    }

    @Test
    void questProgressSurvivesQuitAndRestart() {
        // Progress kept across a quit and rejoin (2), then across a new server on the same folder
        // (3).
        run("join Steve", "break Steve STONE", "break Steve STONE", "quit Steve", "join Steve");
        assertHas(quest("Taş Kırıcı"), "Taş kır: 2/64");
        run("break Steve STONE");
        restart();
        run("join Steve");
        assertHas(quest("Taş Kırıcı"), "Taş kır: 3/64");
    }
}
