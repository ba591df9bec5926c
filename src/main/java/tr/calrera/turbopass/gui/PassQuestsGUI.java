/*
 * Shows the season quests in a paged 54-slot menu, 21 quests per page in three rows of seven, with
 * progress text, a bar and a completion state for each. open recomputes the page count from the
 * configured quests each time, clamps the page, fills the inventory with glass and lays quests out
 * in order from the map's values. onInventoryClick finds the menu through its holder and handles
 * the back button and page arrows; quest items themselves do nothing when clicked. The back button
 * opens the main pass menu on its first page.
 */
package tr.calrera.turbopass.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import tr.calrera.turbopass.model.Quest;
import tr.calrera.turbopass.util.ColorUtil;
import tr.calrera.turbopass.util.ItemBuilder;
import tr.calrera.turbopass.util.ProgressBarUtil;

/**
 * Oyuncunun sezon boyunca yapabileceği görevlerin listelendiği, ilerleme çubuğu içeren GUI menüsü.
 */
public class PassQuestsGUI implements InventoryHolder, Listener {

    private final TurboPass plugin;
    private Inventory inventory;
    private int page;
    /**
     * Starts at 1 and is recomputed on every open, so it always matches the quest count at the
     * time of the last build.
     */
    private int maxPage;

    public PassQuestsGUI(TurboPass plugin) {
        this.plugin = plugin;
        this.page = 1;
        this.maxPage = 1;
    }

    public void open(Player player, int page) {
        PlayerData data = plugin.getPassManager().getPlayerData(player.getUniqueId());
        // Without loaded data the menu is not built or opened.
        if (data == null) return;

        Map<String, Quest> questMap = plugin.getConfigManager().getQuests();
        // Quests are shown in the iteration order of the map's values, and page slices are taken
        // by index from this list.
        List<Quest> questList = new ArrayList<>(questMap.values());

        int questsPerPage = 21; // 3 satır x 7 görev
        // Kept at least 1 so an empty quest list still gives a valid page 1 of 1; e.g. 30 quests
        // give ceil(30 / 21.0) = 2 pages.
        this.maxPage = Math.max(1, (int) Math.ceil((double) questList.size() / questsPerPage));
        this.page = Math.max(1, Math.min(page, maxPage));

        Component title = ColorUtil.parse("<gradient:#ffaa00:#ff5500><b>SEZON GÖREVLERİ</b></gradient> <gray>| Sayfa " + this.page + "/" + maxPage + "</gray>");
        this.inventory = Bukkit.createInventory(this, 54, title);

        // Arka planı camla doldur
        ItemStack darkGlass = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).name(" ").build();
        for (int i = 0; i < 54; i++) {
            inventory.setItem(i, darkGlass);
        }

        int startIndex = (this.page - 1) * questsPerPage;
        // The last page may be partial, e.g. with 30 quests page 2 covers indexes 21 to 29 and
        // fills the first nine slots.
        int endIndex = Math.min(startIndex + questsPerPage, questList.size());

        // The same three seven-slot rows as the main menu, read left to right and then row by row.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        int slotIndex = 0;

        for (int i = startIndex; i < endIndex; i++) {
            Quest quest = questList.get(i);
            int progress = data.getQuestProgress(quest.getId());
            boolean completed = data.isQuestCompleted(quest.getId());
            int req = quest.getRequiredAmount();
            // Progress is capped at the requirement, so the text, the bar and the percentage never
            // go past full, e.g. progress 12 of 10 shows 10/10 and 100%.
            int current = Math.min(progress, req);

            int pct = (int) Math.min(100, Math.round(((double) current / req) * 100));
            
            List<String> formattedLore = new ArrayList<>();
            formattedLore.add("<gray>─────────────────────────────</gray>");
            
            // Açıklamadaki yer tutucuları doldur
            for (String line : quest.getLore()) {
                // The quest's own lore lines can use {progress} and {required}; they are filled
                // with the capped value and the requirement.
                formattedLore.add(line.replace("{progress}", String.valueOf(current))
                                      .replace("{required}", String.valueOf(req)));
            }
            
            formattedLore.add(" " + ProgressBarUtil.getProgressBar(current, req));
            formattedLore.add("<gray>─────────────────────────────</gray>");

            if (completed) {
                formattedLore.add("<green><b>✔ GÖREV TAMAMLANDI</b></green>");
            } else {
                formattedLore.add("<yellow>Tamamlanma: <light_purple>%" + pct + "</light_purple></yellow>");
            }

            // A completed quest swaps its icon for a glowing book, so finished quests stand out at
            // a glance.
            Material icon = completed ? Material.BOOK : quest.getIcon();
            ItemStack questItem = new ItemBuilder(icon)
                    .name("<gold><b>" + quest.getName() + "</b></gold>")
                    .lore(formattedLore)
                    .glow(completed)
                    .build();
            
            inventory.setItem(slots[slotIndex++], questItem);
        }

        // Navigasyon Butonları
        if (this.page > 1) {
            ItemStack prev = new ItemBuilder(Material.ARROW)
                    .name("<yellow>◄ Önceki Sayfa (" + (this.page - 1) + ")</yellow>")
                    .build();
            inventory.setItem(48, prev);
        }

        if (this.page < maxPage) {
            ItemStack next = new ItemBuilder(Material.ARROW)
                    .name("<yellow>Sonraki Sayfa (" + (this.page + 1) + ") ►</yellow>")
                    .build();
            inventory.setItem(50, next);
        }

        // Ana Menüye Dön Butonu (Slot 49)
        ItemStack backBtn = new ItemBuilder(Material.ARROW)
                .name("<yellow>◄ Ana Menüye Dön</yellow>")
                .build();
        inventory.setItem(49, backBtn);

        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof PassQuestsGUI gui)) return;
        // Cancelling before the slot checks keeps every item in place, whatever slot was clicked.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;
        int rawSlot = event.getRawSlot();

        if (rawSlot == 49) {
            // Always returns to page 1 of the main menu rather than the page last viewed there.
            new PassMainGUI(plugin).open(player, 1);
        } else if (rawSlot == 48 && gui.page > 1) {
            player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1.0f, 1.0f);
            gui.open(player, gui.page - 1);
        } else if (rawSlot == 50 && gui.page < gui.maxPage) {
            player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1.0f, 1.0f);
            gui.open(player, gui.page + 1);
        }
    }
}
