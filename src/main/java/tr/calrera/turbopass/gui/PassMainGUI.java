/*
 * Builds and handles the main 54-slot season pass menu: a profile head in slot 4, three rows
 * showing seven levels per page (free rewards, level badges, premium rewards) and a bottom row of
 * buttons. open reads the player's data from the pass manager, fills the whole inventory with
 * glass, then overlays the items and shows it with this object as holder. onInventoryClick
 * recognises the menu through that holder, reads the clicked instance's page, and turns the
 * clicked slot into a reward claim, a page change or another menu. After each claim the same page
 * is rebuilt so the lore shows the new state.
 */
package tr.calrera.turbopass.gui;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.model.PlayerData;
import tr.calrera.turbopass.model.Reward;
import tr.calrera.turbopass.util.ColorUtil;
import tr.calrera.turbopass.util.ItemBuilder;
import tr.calrera.turbopass.util.ProgressBarUtil;

/**
 * 54 slotluk ana pass menüsü.
 */
public class PassMainGUI implements InventoryHolder, Listener {

    /**
     * Used for the pass manager (levels, XP, premium, claims) and the config manager (rewards per
     * level).
     */
    private final TurboPass plugin;
    /**
     * Replaced on every open call, so it always holds the most recently built page.
     */
    private Inventory inventory;
    /**
     * The page shown by this instance; the click handler reads it through the holder to map reward
     * columns to levels.
     */
    private int page;
    /**
     * Fixed at construction from the maximum level, so a later change to the level count only
     * shows up in a new instance.
     */
    private final int maxPage;

    public PassMainGUI(TurboPass plugin) {
        this.plugin = plugin;
        this.page = 1;
        // Sayfa başına 7 seviye gösterilir
        int totalLevels = plugin.getPassManager().getMaxLevel();
        // Rounds up so a partial last page still counts, e.g. 30 levels give ceil(30 / 7.0) = 5
        // pages, the last holding levels 29 and 30.
        this.maxPage = (int) Math.ceil(totalLevels / 7.0);
    }

    public void open(Player player, int page) {
        // Clamps the request to 1..maxPage, e.g. asking for page 9 of 5 shows page 5.
        this.page = Math.max(1, Math.min(page, maxPage));
        PlayerData data = plugin.getPassManager().getPlayerData(player.getUniqueId());
        // With no loaded data nothing is built or opened, and the previous inventory field stays
        // as it was.
        if (data == null) return;

        Component title = ColorUtil.parse("<gradient:#7f00ff:#e100ff><b>TURBOPASS SEZONU</b></gradient> <gray>| Sayfa " + this.page + "/" + maxPage + "</gray>");
        // Passing this as holder is what lets the click handler tell this menu apart from other
        // inventories and get back the page.
        this.inventory = Bukkit.createInventory(this, 54, title);

        // Arka planı camla doldur
        ItemStack darkGlass = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).name(" ").build();
        // Every slot gets filler first, so any slot left unset below (missing rewards, hidden
        // buttons) shows glass instead of being empty.
        for (int i = 0; i < 54; i++) {
            inventory.setItem(i, darkGlass);
        }

        // --- 1. MERKEZ PROFİL SATIRI (SLOT 4) ---
        int currentXp = data.getXp();
        int reqXp = plugin.getPassManager().getXpForLevel(data.getLevel());
        // Percentage is rounded and capped at 100, e.g. 150 of 400 XP gives 37.5, rounded to 38.
        int pct = (int) Math.min(100, Math.round(((double) currentXp / reqXp) * 100));
        boolean isPrem = plugin.getPassManager().isPremium(player);

        String progressBar = ProgressBarUtil.getProgressBar(currentXp, reqXp);
        List<String> infoLore = new ArrayList<>();
        infoLore.add("<gray>─────────────────────────────</gray>");
        infoLore.add("<gray>Mevcut Seviye: <gold><b>Level " + data.getLevel() + "</b></gold></gray>");
        infoLore.add("<gray>XP İlerlemesi: <green>" + currentXp + "</green> / <aqua>" + reqXp + "</aqua> (<light_purple>%" + pct + "</light_purple>)</gray>");
        infoLore.add(" " + progressBar);
        infoLore.add("<gray>Pass Durumu: " + (isPrem ? "<gold><b>PREMIUM PASS</b></gold>" : "<gray>Ücretsiz Pass</gray>") + "</gray>");
        infoLore.add("<gray>Günlük Seri: <yellow>" + data.getDailyStreak() + " Gün</yellow></gray>");
        infoLore.add("<gray>─────────────────────────────</gray>");
        infoLore.add("<yellow>Tıkla ve Görevleri Görüntüle!</yellow>");

        ItemStack playerHead = new ItemBuilder(Material.PLAYER_HEAD)
                .skullOwner(player.getUniqueId())
                .name("<gradient:#00c6ff:#0072ff><b>" + player.getName() + " Profili</b></gradient>")
                .lore(infoLore)
                .glow(true)
                .build();
        inventory.setItem(4, playerHead);

        // --- 2. ÖDÜL SATIRLARI (ROWS 1, 2, 3) ---
        int startLevel = ((this.page - 1) * 7) + 1;
        // The last page may show fewer than seven levels; the remaining columns keep the glass
        // filler.
        int endLevel = Math.min(startLevel + 6, plugin.getPassManager().getMaxLevel());

        // The three arrays are columns 1 to 7 of rows 1, 2 and 3 (slot = row * 9 + column), so one
        // slotIndex places a level's free reward, badge and premium reward in one column.
        int[] freeSlots = {10, 11, 12, 13, 14, 15, 16};
        int[] levelSlots = {19, 20, 21, 22, 23, 24, 25};
        int[] premSlots = {28, 29, 30, 31, 32, 33, 34};

        int slotIndex = 0;
        for (int lvl = startLevel; lvl <= endLevel; lvl++) {
            Reward reward = plugin.getConfigManager().getRewardForLevel(lvl);
            // A level counts as reached once the player's level is equal to or above it, which
            // drives both the badge colour and whether a reward can be claimed.
            boolean reached = data.getLevel() >= lvl;

            // Seviye rozeti
            Material levelMat = reached ? Material.LIME_STAINED_GLASS_PANE : Material.BLACK_STAINED_GLASS_PANE;
            String levelTitle = reached ? "<green><b>LEVEL " + lvl + "</b></green> <gray>(Açıldı)</gray>" : "<red><b>LEVEL " + lvl + "</b></red> <gray>(Kilitli)</gray>";

            ItemStack levelItem = new ItemBuilder(levelMat)
                    .name(levelTitle)
                    .amount(Math.min(64, lvl))
                    .build();
            inventory.setItem(levelSlots[slotIndex], levelItem);

            // Ücretsiz Ödül
            if (reward != null && reward.getFreeReward() != null) {
                Reward.RewardEntry free = reward.getFreeReward();
                // Free claims are tracked by the key "FREE_" plus the level; premium ones use
                // "PREMIUM_" plus the level.
                boolean claimed = data.hasClaimed("FREE_" + lvl);

                List<String> freeLore = new ArrayList<>();
                freeLore.add("<gray><b>[ÜCRETSİZ ÖDÜL]</b></gray>");
                freeLore.addAll(free.getLore());
                freeLore.add("");
                
                // Already claimed is checked first, so a claimed reward shows as taken even if the
                // level is no longer reached.
                if (claimed) {
                    freeLore.add("<red><b>[ALINDI]</b></red>");
                } else if (!reached) {
                    freeLore.add("<gray>🔒 KİLİTLİ (Gereken: Level " + lvl + ")</gray>");
                } else {
                    freeLore.add("<green><b>✔ TIKLA VE AL!</b></green>");
                }

                ItemStack freeItem = new ItemBuilder(free.getIcon())
                        .name("<green><b>" + free.getName() + "</b></green>")
                        .lore(freeLore)
                        .glow(reached && !claimed)
                        .build();
                inventory.setItem(freeSlots[slotIndex], freeItem);
            }

            // Premium Ödül
            if (reward != null && reward.getPremiumReward() != null) {
                Reward.RewardEntry prem = reward.getPremiumReward();
                boolean claimed = data.hasClaimed("PREMIUM_" + lvl);

                List<String> premLore = new ArrayList<>();
                premLore.add("<gold><b>[PREMIUM ÖDÜL]</b></gold>");
                premLore.addAll(prem.getLore());
                premLore.add("");

                // Order matters: claimed wins, then a missing premium pass, then the level lock,
                // so a free-pass player sees the pass requirement before the level lock.
                if (claimed) {
                    premLore.add("<red><b>[ALINDI]</b></red>");
                } else if (!isPrem) {
                    premLore.add("<gold><b>★ PREMIUM PASS GEREKİR</b></gold>");
                } else if (!reached) {
                    premLore.add("<gray>🔒 KİLİTLİ (Gereken: Level " + lvl + ")</gray>");
                } else {
                    premLore.add("<green><b>✔ TIKLA VE AL!</b></green>");
                }

                ItemStack premItem = new ItemBuilder(prem.getIcon())
                        .name("<gold><b>" + prem.getName() + "</b></gold>")
                        .lore(premLore)
                        .glow(isPrem && reached && !claimed)
                        .build();
                inventory.setItem(premSlots[slotIndex], premItem);
            }

            // Advanced even when a level has no reward, so later levels stay in their own column.
            slotIndex++;
        }

        // --- 3. SAYFALAR VE BUTONLAR (ALT SATIR) ---
        // Önceki Sayfa Butonu (Slot 48)
        if (this.page > 1) {
            ItemStack prev = new ItemBuilder(Material.ARROW)
                    .name("<yellow>◄ Önceki Sayfa (" + (this.page - 1) + ")</yellow>")
                    .build();
            inventory.setItem(48, prev);
        }

        // Görevler Butonu (Slot 45)
        ItemStack questsBtn = new ItemBuilder(Material.BOOK)
                .name("<gold><b>📋 SEZON GÖREVLERİ</b></gold>")
                .lore(List.of("<gray>Görevleri görüntülemek için tıkla.</gray>"))
                .build();
        inventory.setItem(45, questsBtn);

        // Liderlik Tablosu Butonu (Slot 49 - Center Bottom)
        ItemStack topBtn = new ItemBuilder(Material.NETHER_STAR)
                .name("<yellow><b>🏆 LİDERLİK TABLOSU</b></yellow>")
                .lore(List.of("<gray>Sıralamayı görüntülemek için tıkla.</gray>"))
                .build();
        inventory.setItem(49, topBtn);

        // Tüm Ödülleri Topla (Slot 52)
        ItemStack claimAllBtn = new ItemBuilder(Material.HOPPER)
                .name("<green><b>🎁 TÜM ÖDÜLLERİ TOPLA</b></green>")
                .lore(List.of("<gray>Açılan tüm ödülleri tek tıkla al.</gray>"))
                .glow(true)
                .build();
        inventory.setItem(52, claimAllBtn);

        // Admin Paneli Butonu (Slot 46)
        if (player.hasPermission("turbopass.admin.*")) {
            ItemStack adminBtn = new ItemBuilder(Material.COMPARATOR)
                    .name("<red><b>⚙ ADMIN KONTROL PANELSİ</b></red>")
                    .build();
            inventory.setItem(46, adminBtn);
        }

        // Premium Pass Satın Al Butonu (Slot 53)
        if (!isPrem) {
            ItemStack buyBtn = new ItemBuilder(Material.EMERALD)
                    .name("<gradient:#55ff55:#00aa00><b>★ PREMIUM PASS SATIN AL</b></gradient>")
                    .lore(List.of("<gray>Premium ödülleri açmak için tıkla.</gray>"))
                    .glow(true)
                    .build();
            inventory.setItem(53, buyBtn);
        }

        // Sonraki Sayfa Butonu (Slot 50)
        if (this.page < maxPage) {
            ItemStack next = new ItemBuilder(Material.ARROW)
                    .name("<yellow>Sonraki Sayfa (" + (this.page + 1) + ") ►</yellow>")
                    .build();
            inventory.setItem(50, next);
        }

        // The inventory is fully built before it is shown to the player.
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof PassMainGUI gui)) return;
        // Cancelled before anything else, so no item can be taken from or placed into this menu,
        // even by a click that then does nothing.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;
        int rawSlot = event.getRawSlot();
        // Raw slots 0 to 53 are this menu; higher values are the player's own inventory and
        // negative values are clicks outside the window.
        if (rawSlot < 0 || rawSlot >= 54) return;

        int[] freeSlots = {10, 11, 12, 13, 14, 15, 16};
        int[] premSlots = {28, 29, 30, 31, 32, 33, 34};
        // Derived from the clicked instance's page, not this listener's, because the registered
        // listener is not necessarily the instance that built the clicked inventory.
        int startLevel = ((gui.page - 1) * 7) + 1;

        // Ödül Alma
        for (int i = 0; i < freeSlots.length; i++) {
            if (rawSlot == freeSlots[i]) {
                // The level comes only from the column position, e.g. slot 12 on page 2 is i = 2,
                // so level 8 + 2 = 10.
                int targetLvl = startLevel + i;
                plugin.getPassManager().claimReward(player, targetLvl, false);
                // Reopening rebuilds the same page so the claimed state and glow update at once.
                gui.open(player, gui.page); // Menüyü güncelle
                return;
            }
        }
        for (int i = 0; i < premSlots.length; i++) {
            if (rawSlot == premSlots[i]) {
                int targetLvl = startLevel + i;
                plugin.getPassManager().claimReward(player, targetLvl, true);
                gui.open(player, gui.page); // Menüyü güncelle
                return;
            }
        }

        // Sayfa Navigasyonu
        if (rawSlot == 48 && gui.page > 1) {
            player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1.0f, 1.2f);
            gui.open(player, gui.page - 1);
        } else if (rawSlot == 50 && gui.page < gui.maxPage) {
            player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1.0f, 1.2f);
            gui.open(player, gui.page + 1);
        }
        // Görevler
        else if (rawSlot == 45 || rawSlot == 4) {
            new PassQuestsGUI(plugin).open(player, 1);
        }
        // Liderlik Tablosu
        else if (rawSlot == 49) {
            new PassTopGUI(plugin).open(player, 1);
        }
        // Hepsini Topla
        else if (rawSlot == 52) {
            plugin.getPassManager().claimAllRewards(player);
            gui.open(player, gui.page);
        }
        // Admin Paneli
        else if (rawSlot == 46 && player.hasPermission("turbopass.admin.*")) {
            new PassAdminGUI(plugin).openMainAdminMenu(player);
        }
        // Premium Satın Al
        else if (rawSlot == 53) {
            new PassBuyGUI(plugin).open(player);
        }
    }
}
