/*
 * Drives the menus end to end. Each test passes command strings to run(), such as joins, commands,
 * raw-slot clicks, money and permission changes, and checks the text it returns, often for one
 * slot via slot(). The tests cover reward claims surviving a rejoin and a restart, claiming
 * everything at once, paging and moving between menus, buying the premium pass, leaderboard order
 * and permission, and the admin panel.
 */
package tr.calrera.turbopass;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class MenuTest extends StandInTestBase {

    @Test
    void mainMenuShowsRewardsAndAClaimStaysClaimed() {
        String menu = run("join Steve op", "as Steve pass");
        // In the main menu, slot 10 is the level 1 free reward. It is claimable, so it shows the
        // glint and the claim line.
        assertEquals("  10: BREAD x1 \"Başlangıç Erzağı\" [glint] | [ÜCRETSİZ ÖDÜL] | • 500$ Bakiye | • 16 Ekmek |  | ✔ TIKLA VE AL!", slot(menu, 10));
        assertHas(slot(menu, 11), "CHEST x1 \"Level 2 Ücretsiz Ödül\" | [ÜCRETSİZ ÖDÜL] | • 2,000$ Bakiye", "KİLİTLİ (Gereken: Level 2)");
        assertHas(slot(menu, 28), "DIAMOND x1 \"Başlangıç Elmasları\" | [PREMIUM ÖDÜL]", "★ PREMIUM PASS GEREKİR");
        // The level row starts at slot 19, so slot 20 is level 2, and the pane's stack size
        // matches the level (x2).
        assertHas(slot(menu, 20), "BLACK_STAINED_GLASS_PANE x2 \"LEVEL 2 (Kilitli)\"");

        // The claim both runs the console command and pays 500, as the next money check shows.
        String claimed = run("click Steve 10");
        assertHas(claimed, "[console] ran: give Steve bread 16", "Level 1 ödülünü aldın!", "[ALINDI]");
        assertHas(run("money Steve"), "[money] Steve: 500.0");
        // Level 1 premium sits at slot 28. A free player is refused, and so is the locked level 2
        // free reward at 11.
        assertHas(run("click Steve 28"), "Bu ödülü almak için Premium Pass gerekir!");
        assertHas(run("click Steve 11"), "Bu ödül için seviyen henüz yeterli değil!");

        // The claim is kept across a quit and rejoin, and after restart() the slot still reads as
        // claimed.
        run("quit Steve", "join Steve op", "as Steve pass");
        assertHas(run("click Steve 10"), "Bu ödülü zaten aldın!");
        restart();
        assertHas(slot(run("join Steve op", "as Steve pass"), 10), "[ALINDI]");
        assertHas(run("click Steve 10"), "Bu ödülü zaten aldın!");
    }

    @Test
    void claimAllTakesEveryOpenReward() {
        run("join Steve op", "pass setlevel Steve 2", "pass setpremium Steve true", "as Steve pass");
        // Slot 52 claims everything open at level 2 with premium: two free and two premium
        // rewards, four in total.
        String all = run("click Steve 52");
        assertHas(all, "[console] ran: give Steve bread 16", "[console] ran: give Steve diamond 3",
                "[console] ran: give Steve iron_ingot 4", "[console] ran: give Steve diamond 2", "Toplam 4 adet ödül");
        assertHas(run("money Steve"), "[money] Steve: 11000.0");
        // A second claim-all finds nothing left.
        assertHas(run("click Steve 52"), "Toplanabilecek yeni bir ödül bulunamadı!");
    }

    @Test
    void menusTurnPagesAndLeadToEachOther() {
        run("join Steve op");
        String page2 = run("as Steve pass", "click Steve 50");
        // 50 levels at 7 per page give ceil(50 / 7) = 8 pages, and page 2 starts at level 8.
        assertHas(page2, "TURBOPASS SEZONU | Sayfa 2/8", "\"Level 8 Ücretsiz Ödül\"");
        assertHas(run("click Steve 48"), "TURBOPASS SEZONU | Sayfa 1/8");
        // Main menu slot 45 opens the quests and 53 the buy menu; 49 in the quest menu and 15 in
        // the buy menu lead back.
        String quests = run("click Steve 45");
        assertHas(quests, "SEZON GÖREVLERİ | Sayfa 1/1", "\"Günlük Giriş\" [glint]");
        assertHas(run("click Steve 49"), "TURBOPASS SEZONU | Sayfa 1/8");
        assertHas(run("click Steve 53"), "PREMIUM PASS SATIN AL", "Fiyat: 50,000$");
        assertHas(run("click Steve 15"), "TURBOPASS SEZONU | Sayfa 1/8");
    }

    @Test
    void buyingThePremiumPassTakesTheMoney() {
        run("join Steve", "join Alex", "money Steve 60000", "money Alex 1000");
        // 1,000 is below the 50,000 price, so the purchase fails with the villager sound and Alex
        // stays on the free pass.
        assertHas(run("as Alex pass buy", "click Alex 11"), "Premium Pass için bakiyen yetersiz!", "sound ENTITY_VILLAGER_NO");
        assertHas(run("money Alex", "as Alex pass info"), "[money] Alex: 1000.0", "Ücretsiz Pass");

        String bought = run("as Steve pass buy", "click Steve 11");
        assertHas(bought, "Tebrikler! Artık Premium Pass sahibisin!", "TURBOPASS SEZONU");
        assertFalse(bought.contains("  53: "), "the main menu offers no buy button any more");
        // 60,000 − 50,000 leaves 10,000, and premium persists past the later restart.
        assertHas(run("money Steve", "as Steve pass info"), "[money] Steve: 10000.0", "Steve | PREMIUM PASS");
        // A second purchase is refused and the inventory closes.
        assertHas(run("as Steve pass buy", "click Steve 11"), "Zaten Premium Pass sahibisin!", "closes the inventory");

        restart();
        assertHas(run("join Steve", "as Steve pass info"), "Steve | PREMIUM PASS");
    }

    @Test
    void leaderboardListsHighestLevelFirst() {
        run("join Steve", "join Alex", "join Zoe", "pass setlevel Alex 12", "pass setlevel Zoe 3", "pass setlevel Steve 7");
        String top = run("as Steve pass top");
        assertHas(top, "LİDERLİK TABLOSU | Sayfa 1/1");
        // Levels 12, 7 and 3 appear in that order on slots 10, 11 and 12.
        assertEquals("  10: PLAYER_HEAD x1 \"#1 Alex\" | Seviye: 12", slot(top, 10));
        assertEquals("  11: PLAYER_HEAD x1 \"#2 Steve\" | Seviye: 7", slot(top, 11));
        assertEquals("  12: PLAYER_HEAD x1 \"#3 Zoe\" | Seviye: 3", slot(top, 12));
        // Slot 49 of the leaderboard leads to the main menu, and the next click on 49 leads back
        // to the leaderboard.
        assertHas(run("click Steve 49"), "TURBOPASS SEZONU | Sayfa 1/8");
        assertHas(run("click Steve 49"), "\"#1 Alex\"");

        // A negated permission withholds turbopass.top, and no menu opens.
        run("perm Zoe -turbopass.top");
        String refused = run("as Zoe pass top");
        assertHas(refused, "[Zoe] [TurboPass] Bunun için yetkin yok!");
        assertFalse(refused.contains("opens"));
    }

    @Test
    void adminMenuManagesAPlayer() {
        run("join Steve op", "join Alex");
        String admin = run("as Steve pass admin");
        assertHas(admin, "TurboPass - Admin Paneli", "  11: REDSTONE_TORCH", "  15: TNT");
        String list = run("click Steve 13");
        assertHas(list, "Admin - Oyuncu Seçimi");
        // Alex already has 100 XP from the day's first login.
        assertHas(slot(list, 11), "PLAYER_HEAD x1 \"Alex\" | Seviye: 1 | XP: 100");
        String control = run("click Steve 11");
        assertHas(control, "Yönet: Alex", "Mevcut Seviye: 1");
        // In the player control menu, slot 11 raises the level by one, 14 adds 500 XP (100 to
        // 600), 15 grants premium, and 22 resets to level 1 with 0 XP.
        assertHas(run("click Steve 11"), "Mevcut Seviye: 2");
        assertHas(run("click Steve 14"), "XP: 600");
        assertHas(run("click Steve 15"), "Durum: PREMIUM PASS");
        assertHas(run("as Alex pass info"), "Seviye: 2/50", "Alex | PREMIUM PASS");
        assertHas(run("click Steve 22"), "Mevcut Seviye: 1", "XP: 0");

        run("as Steve pass admin");
        // In the admin panel, slot 11 reloads everything and 15 resets the season, dropping Alex
        // from level 6 back to 1.
        assertHas(run("click Steve 11"), "Ayarlar, görevler, ödüller ve mesajlar yeniden yüklendi.", "TurboPass - Admin Paneli");
        run("pass setlevel Alex 6");
        assertHas(run("click Steve 15"), "Sezon sıfırlandı!", "sound ENTITY_GENERIC_EXPLODE");
        assertHas(run("as Alex pass info"), "Seviye: 1/50");
    }
}
