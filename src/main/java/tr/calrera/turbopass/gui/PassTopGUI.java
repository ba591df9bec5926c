/*
 * Builds a 54-slot leaderboard inventory from the pass manager's cached ranking and handles clicks
 * in it. open() fills the grid with glass, puts up to 21 player heads on the inner three rows for
 * the requested page, and adds navigation arrows, then stores the page and page count on the
 * instance. That instance is also the inventory holder, so onInventoryClick gets it back through
 * getHolder() and reopens it on the next or previous page. It reads page and maxPage from that
 * holder, not from the listener's own fields, and cancels every click in such a menu so no item
 * can be taken out.
 */
package tr.calrera.turbopass.gui;

import java.util.List;
import java.util.Map;
import java.util.UUID;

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
import tr.calrera.turbopass.util.ColorUtil;
import tr.calrera.turbopass.util.ItemBuilder;

/**
 * Liderlik tablosu: en yüksek seviyeden başlayarak oyuncu kafaları, sayfa başına 21 oyuncu.
 */
public class PassTopGUI implements InventoryHolder, Listener {

    private final TurboPass plugin;
    /**
     * Replaced with a new inventory on each open(), so getInventory() returns the page shown last.
     */
    private Inventory inventory;
    /**
     * Always within 1..maxPage after open(), because open() clamps the requested page before
     * storing it.
     */
    private int page;
    private int maxPage;

    public PassTopGUI(TurboPass plugin) {
        this.plugin = plugin;
        this.page = 1;
        // Placeholder until open() recomputes it from the leaderboard size.
        this.maxPage = 1;
    }

    public void open(Player player, int page) {
        // Sorted by level, then XP, and cached for five minutes by the pass manager.
        List<Map.Entry<UUID, Integer>> top = plugin.getPassManager().getCachedTopPlayers();

        int playersPerPage = 21; // 3 satır x 7 oyuncu
        // At least one page even with an empty ranking: 45 players give ceil(45/21) = 3 pages, and
        // 0 players give max(1, 0) = 1.
        this.maxPage = Math.max(1, (int) Math.ceil((double) top.size() / playersPerPage));
        // Out-of-range requests are pulled in rather than refused: asking for page 5 of 3 shows
        // page 3, and page 0 shows page 1.
        this.page = Math.max(1, Math.min(page, maxPage));

        Component title = ColorUtil.parse("<gradient:#ffd700:#ff8800><b>LİDERLİK TABLOSU</b></gradient> <gray>| Sayfa " + this.page + "/" + maxPage + "</gray>");
        // Passing this as holder is what lets onInventoryClick recognise the menu and read its
        // page state.
        this.inventory = Bukkit.createInventory(this, 54, title);

        // Arka planı camla doldur
        ItemStack darkGlass = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).name(" ").build();
        // Fills all 54 slots first, so slots the heads and arrows do not use show glass.
        for (int i = 0; i < 54; i++) {
            inventory.setItem(i, darkGlass);
        }

        // Page 2 covers indexes 21 to 41; endIndex stops at the list size, so a last page with 4
        // players places only 4 heads.
        int startIndex = (this.page - 1) * playersPerPage;
        int endIndex = Math.min(startIndex + playersPerPage, top.size());

        // Columns 2 to 8 of rows 2 to 4, which is 21 slots, one per player on a page, so slotIndex
        // never runs past the array.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        int slotIndex = 0;

        for (int i = startIndex; i < endIndex; i++) {
            Map.Entry<UUID, Integer> entry = top.get(i);
            // The server knows no name for a player who never joined it.
            String name = Bukkit.getOfflinePlayer(entry.getKey()).getName();

            // The rank uses the global index i, so the first head on page 2 is #22. The lore shows
            // the entry's value as the level.
            ItemStack head = new ItemBuilder(Material.PLAYER_HEAD)
                    .skullOwner(entry.getKey())
                    .name("<gold><b>#" + (i + 1) + "</b></gold> <yellow>" + (name != null ? name : "Bilinmeyen Oyuncu") + "</yellow>")
                    .lore(List.of("<gray>Seviye: <gold>" + entry.getValue() + "</gold></gray>"))
                    .build();
            inventory.setItem(slots[slotIndex++], head);
        }

        // Navigasyon Butonları
        if (this.page > 1) {
            ItemStack prev = new ItemBuilder(Material.ARROW)
                    .name("<yellow>◄ Önceki Sayfa (" + (this.page - 1) + ")</yellow>")
                    .build();
            // Shown only when an earlier page exists, so page 1 keeps glass in slot 48.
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
        // Always placed, whatever the page.
        inventory.setItem(49, backBtn);

        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof PassTopGUI gui)) return;
        // Cancelled before the player check, so no item moves, whichever slot or inventory is
        // clicked.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Raw slots 0 to 53 are the menu itself. Slots in the player's own inventory come after
        // them, so they never match 48, 49 or 50.
        int rawSlot = event.getRawSlot();

        // Returns to page 1 of the main menu from any leaderboard page.
        if (rawSlot == 49) {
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
