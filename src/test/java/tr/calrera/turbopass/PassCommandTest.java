/*
 * Covers the /pass command through run() strings: files written on first start, player info, admin
 * subcommands with their refusals and errors, XP rules, reloads after editing the files, custom
 * items, the cooldown, tab completion and persistence. Required XP in these tests is linear, 1,000
 * per level, unless the config is edited.
 */
package tr.calrera.turbopass;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PassCommandTest extends StandInTestBase {

    @Test
    void firstStartWritesTheFilesAndInfoShowsLevelAndXp() {
        // A first start creates all five files in the data folder.
        for (String file : new String[] {"config.yml", "quests.yml", "rewards.yml", "messages.yml", "data.db"}) {
            assertTrue(Files.exists(dataFolder().resolve(file)), file);
        }
        String info = run("join Steve", "as Steve pass info");
        // The first login of the day completes the daily-login quest: +100 XP.
        assertHas(info, "[Steve] Steve | Ücretsiz Pass", "Seviye: 1/50", "XP: 100/1000 (%10)", "Günlük Seri: 1 Gün");
    }

    @Test
    void adminCommandsChangeThePlayerAndAnswerWithTheirMessages() {
        run("join Steve");
        assertHas(run("pass setlevel Steve 5"), "[console] [TurboPass] Steve oyuncusunun seviyesi 5 yapıldı.");
        // The player starts with 100 XP from the first login. 100 + 4,950 = 5,050, and level 5's
        // 5,000 is used up, leaving 50 of the 6,000 needed at level 6.
        assertHas(run("pass addxp Steve 4950"), "SEVİYE ATLADIN! Yeni Sezon Bilet Seviyen: 6", "Steve oyuncusuna 4950 XP eklendi.");
        assertHas(run("as Steve pass info"), "Seviye: 6/50", "XP: 50/6000");
        assertHas(run("pass setpremium Steve true", "as Steve pass info"), "Premium durumu: true", "Steve | PREMIUM PASS");
        assertHas(run("pass reset Steve", "as Steve pass info"), "Steve oyuncusunun sezon verileri sıfırlandı.", "Seviye: 1/50", "XP: 0/1000");
        assertHas(run("pass reload"), "[console] [TurboPass] Ayarlar, görevler, ödüller ve mesajlar yeniden yüklendi.");
    }

    @Test
    void adminCommandsRefuseOthersAndReportBadInput() {
        run("join Alex");
        // Every admin subcommand gives the same refusal to a player without the permission.
        for (String sub : new String[] {"reload", "setlevel Alex 9", "addxp Alex 9", "setpremium Alex true", "reset Alex", "resetseason", "admin", "getitem ticket"}) {
            assertHas(run("as Alex pass " + sub), "[Alex] [TurboPass] Bunun için yetkin yok!");
        }
        assertHas(run("pass setlevel Nobody 5"), "Oyuncu bulunamadı!");
        assertHas(run("pass setlevel Alex beş"), "Geçersiz seviye rakamı!");
        assertHas(run("pass addxp Alex"), "Kullanım: /pass addxp <oyuncu> <miktar>");
        assertHas(run("pass nothing"), "Bilinmeyen komut! Kullanım: /pass");
        // None of the refused or bad commands changed Alex's level.
        assertHas(run("as Alex pass info"), "Seviye: 1/50");
    }

    @Test
    void theLevelCapStopsXp() {
        run("join Steve", "pass setlevel Steve 50", "pass addxp Steve 5000");
        // At the level 50 cap, the added 5,000 XP is not kept: XP stays at the 100 from the login.
        assertHas(run("as Steve pass info"), "Seviye: 50/50", "XP: 100/50000");
    }

    @Test
    void xpMultiplierPermissionRaisesGrantedXp() {
        // Only the numeric multiplier 1.5 counts. "x" is not a number, and 3 is negated, so 100 ×
        // 1.5 = 150, plus the login's 100, gives 250.
        run("join Steve", "perm Steve turbopass.xpmultiplier.1.5", "perm Steve turbopass.xpmultiplier.x",
                "perm Steve -turbopass.xpmultiplier.3", "pass addxp Steve 100");
        assertHas(run("as Steve pass info"), "XP: 250/1000");
    }

    @Test
    void exponentialFormulaFromAnEditedConfigAppliesAfterReload() throws Exception {
        Path config = dataFolder().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("xp-formula: linear", "xp-formula: exponential"));
        run("join Steve", "pass reload", "pass setlevel Steve 3");
        // Once the edited config is reloaded, the exponential formula sets level 3's requirement
        // to 1,322 instead of the linear 3,000.
        assertHas(run("as Steve pass info"), "XP: 100/1322");
    }

    @Test
    void editedQuestsShowInTheMenuAfterReload() throws Exception {
        Path quests = dataFolder().resolve("quests.yml");
        // Renames the stone quest and lowers its required amount from 64 to 5. The one stone
        // broken before the reload still counts afterwards.
        Files.writeString(quests, Files.readString(quests).replace("Taş Kırıcı", "Usta Madenci").replace("required-amount: 64\n    reward-xp: 250\n    icon: STONE", "required-amount: 5\n    reward-xp: 250\n    icon: STONE"));
        run("join Steve", "break Steve STONE");
        assertFalse(run("as Steve pass quests").contains("Usta Madenci"));
        run("pass reload");
        assertHas(line(run("as Steve pass quests"), "Usta Madenci"), "Taş kır: 1/5");
    }

    @Test
    void getItemGivesTheItemWithItsCustomModelData() {
        run("join Steve op");
        // The crown item is a PAPER carrying custom model data 10003. An unknown name is refused.
        assertHas(run("as Steve pass getitem crown_gold"),
                "[Steve] receives PAPER x1 \"👑 Şampiyonluk Altın Tacı\" [cmd=10003] | CustomModelData: 10003",
                "Özel dokulu eşya envanterinize eklendi!");
        assertHas(run("as Steve pass getitem sword"), "Geçersiz eşya ismi!");
    }

    @Test
    void menuCommandHasACooldownThatOperatorsBypass() {
        run("join Alex", "join Steve op");
        assertHas(run("as Alex pass"), "[Alex] opens \"TURBOPASS SEZONU | Sayfa 1/8\" (54)");
        // A second /pass within 3 seconds is refused, while an operator can open it twice in a
        // row.
        assertHas(run("as Alex pass"), "Bu komutu tekrar kullanmak için 3 saniye beklemelisin.");
        assertHas(run("as Steve pass", "as Steve pass"), "[Steve] opens");
        assertFalse(run("as Steve pass").contains("beklemelisin"));
        // From the console, /pass is refused as players-only.
        assertHas(run("pass"), "[console] Bu komut sadece oyuncular içindir!");
    }

    @Test
    void tabCompletionOffersAdminWordsOnlyToAdmins() {
        run("join Steve op", "join Alex");
        // Players without admin rights are offered only the four player words. An operator also
        // gets the admin words.
        assertHas(run("tab Alex pass "), "[Alex] tab: quests, info, top, buy\n");
        assertHas(run("tab Steve pass "), "[Steve] tab: quests, info, top, buy, admin, getitem, reload, setlevel");
        // A partial name completes to the matching online player.
        assertHas(run("tab Steve pass setlevel A"), "[Steve] tab: Alex\n");
        assertHas(run("tab Steve pass setpremium Alex "), "[Steve] tab: true, false\n");
    }

    @Test
    void levelAndXpSurviveQuitAndARestart() {
        run("join Steve", "pass setlevel Steve 7", "pass addxp Steve 50", "quit Steve");
        restart();
        // 7 levels and 150 XP (100 from the login plus 50) survive a quit and a restart.
        assertHas(run("join Steve", "as Steve pass info"), "Seviye: 7/50", "XP: 150/7000");
    }

    @Test
    void resetSeasonWipesEveryone() {
        run("join Steve", "join Alex", "pass setlevel Steve 9", "pass setlevel Alex 4");
        // The season reset sends both online players back to level 1.
        assertHas(run("pass resetseason"), "[console] [TurboPass] Sezon sıfırlandı!");
        assertHas(run("as Steve pass info"), "Seviye: 1/50", "XP: 0/1000");
        assertHas(run("as Alex pass info"), "Seviye: 1/50");
    }
}
