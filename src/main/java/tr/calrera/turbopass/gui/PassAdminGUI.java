/*
 * Builds three chest menus for pass administration and handles their clicks in one listener. Each
 * open method rebuilds the shared inventory field, fills every slot with a filler item, places
 * buttons at fixed slots and shows the menu to the admin, while getInventory hands Bukkit the
 * latest one. The click handler tells the menus apart only by slot number and item type, and it
 * reads state from the holder of the clicked inventory. Picking a head in the player list opens
 * the control menu, which records the target that the level, XP, premium and reset buttons then
 * act on.
 */
package tr.calrera.turbopass.gui;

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
import tr.calrera.turbopass.util.ColorUtil;
import tr.calrera.turbopass.util.ItemBuilder;

public class PassAdminGUI implements InventoryHolder, Listener {

    private final TurboPass plugin;
    private Inventory inventory;
    /**
     * Player the control-menu buttons act on; it is written by openPlayerControlMenu and read by
     * the click handler through the holder of the clicked inventory.
     */
    private Player selectedTarget;

    public PassAdminGUI(TurboPass plugin) {
        this.plugin = plugin;
    }

    // 1. Admin Ana Menüsü
    public void openMainAdminMenu(Player admin) {
        Component title = ColorUtil.parse("<gradient:#ff0055:#ff5500><b>TurboPass - Admin Paneli</b></gradient>");
        // Passing this instance as holder is how onInventoryClick recognises the menu and reaches
        // this object's selectedTarget.
        inventory = Bukkit.createInventory(this, 36, title);

        ItemStack filler = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        // All 36 slots get the filler first, and the buttons placed afterwards overwrite their
        // slots, so no slot is left empty.
        for (int i = 0; i < 36; i++) inventory.setItem(i, filler);

        // Reload butonu
        ItemStack reloadBtn = new ItemBuilder(Material.REDSTONE_TORCH)
                .name("<gradient:#55ff55:#00aa00><b>YENİDEN YÜKLE (RELOAD)</b></gradient>")
                .lore(List.of(
                        "<gray>Config, Görevler, Ödüller ve Dil</gray>",
                        "<gray>dosyalarını anında yeniler.</gray>",
                        "",
                        "<yellow>Tıkla ve Yenile!</yellow>"
                )).glow(true).build();
        // The handler matches slots 11, 13 and 15 together with these materials, so moving a
        // button or changing its material here needs the same change in onInventoryClick.
        inventory.setItem(11, reloadBtn);

        // Oyuncu Yönetimi butonu
        ItemStack playerMgrBtn = new ItemBuilder(Material.PLAYER_HEAD)
                .skullOwner(admin.getUniqueId())
                .name("<gradient:#00c6ff:#0072ff><b>OYUNCU YÖNETİMİ</b></gradient>")
                .lore(List.of(
                        "<gray>Çevrimiçi oyuncuların seviye,</gray>",
                        "<gray>XP ve Premium durumlarını yönetin.</gray>",
                        "",
                        "<yellow>Tıkla ve Oyuncuları Listele!</yellow>"
                )).build();
        inventory.setItem(13, playerMgrBtn);

        // Sezon Resetleme butonu
        ItemStack resetSeasonBtn = new ItemBuilder(Material.TNT)
                .name("<gradient:#ff0000:#990000><b>SEZONU SIFIRLA (RESET SEASON)</b></gradient>")
                .lore(List.of(
                        "<red>DİKKAT: Tüm oyuncuların Sezon Bilet</red>",
                        "<red>verilerini sıfırlar ve yeni sezon başlatır.</red>",
                        "",
                        "<dark_red><b>[TEHLİKELİ İŞLEM]</b> Tıkla ve Sıfırla!</dark_red>"
                )).glow(true).build();
        inventory.setItem(15, resetSeasonBtn);

        // Geri butonu
        ItemStack backBtn = new ItemBuilder(Material.ARROW).name("<yellow>◄ Ana Menüye Dön</yellow>").build();
        inventory.setItem(31, backBtn);

        admin.openInventory(inventory);
    }

    // 2. Oyuncu Listesi Menüsü
    public void openPlayerListMenu(Player admin) {
        Component title = ColorUtil.parse("<gradient:#00c6ff:#0072ff><b>Admin - Oyuncu Seçimi</b></gradient>");
        inventory = Bukkit.createInventory(this, 54, title);

        ItemStack filler = new ItemBuilder(Material.DARK_OAK_HANGING_SIGN).name(" ").build();
        for (int i = 0; i < 54; i++) inventory.setItem(i, filler);

        // Heads fill columns 1 to 7 of rows 1 to 4; for example, after slot 16 the counter reaches
        // 17, and since 17 % 9 == 8 it jumps to 19, skipping the right border and the next row's
        // left border.
        int slot = 10;
        for (Player target : Bukkit.getOnlinePlayers()) {
            // Slot 43 is the last usable one, so at most 28 online players are listed and the rest
            // are left out.
            if (slot >= 44) break;
            if (slot % 9 == 8) slot += 2;

            PlayerData data = plugin.getPassManager().getPlayerData(target.getUniqueId());
            // Players with no loaded data are shown as level 1 with 0 XP instead of being skipped.
            int lvl = (data != null) ? data.getLevel() : 1;
            int xp = (data != null) ? data.getXp() : 0;
            boolean isPrem = plugin.getPassManager().isPremium(target);

            ItemStack head = new ItemBuilder(Material.PLAYER_HEAD)
                    .skullOwner(target.getUniqueId())
                    .name("<gradient:#00c6ff:#0072ff><b>" + target.getName() + "</b></gradient>")
                    .lore(List.of(
                            "<gray>Seviye: <gold>" + lvl + "</gold></gray>",
                            "<gray>XP: <green>" + xp + "</green></gray>",
                            "<gray>Durum: " + (isPrem ? "<gold>PREMIUM</gold>" : "<gray>ÜCRETSİZ</gray>") + "</gray>",
                            "",
                            "<yellow>Tıkla ve Bu Oyuncuyu Yönet!</yellow>"
                    )).build();
            inventory.setItem(slot++, head);
        }

        ItemStack backBtn = new ItemBuilder(Material.ARROW).name("<yellow>◄ Admin Menüsüne Dön</yellow>").build();
        // The handler reopens the admin main menu for a click on slot 49.
        inventory.setItem(49, backBtn);

        admin.openInventory(inventory);
    }

    // 3. Oyuncu Kontrol Menüsü
    public void openPlayerControlMenu(Player admin, Player target) {
        PlayerData data = plugin.getPassManager().getPlayerData(target.getUniqueId());
        // With no loaded data for the target, the method returns before building anything, so the
        // admin's current view stays as it was.
        if (data == null) return;
        // The target is recorded only once the menu opens, so other menus never act on it.
        this.selectedTarget = target;

        Component title = ColorUtil.parse("<gradient:#00c6ff:#0072ff>Yönet:</gradient> <white>" + target.getName() + "</white>");
        inventory = Bukkit.createInventory(this, 36, title);

        ItemStack filler = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE).name(" ").build();
        for (int i = 0; i < 36; i++) inventory.setItem(i, filler);

        // One premium lookup drives both the profile lore and the material and label of the toggle
        // button at slot 15.
        boolean isPrem = plugin.getPassManager().isPremium(target);

        // Profil başı
        ItemStack head = new ItemBuilder(Material.PLAYER_HEAD)
                .skullOwner(target.getUniqueId())
                .name("<gold><b>" + target.getName() + "</b></gold>")
                .lore(List.of(
                        "<gray>Mevcut Seviye: <gold>" + data.getLevel() + "</gold></gray>",
                        "<gray>XP: <green>" + data.getXp() + "</green></gray>",
                        "<gray>Durum: " + (isPrem ? "<gold>PREMIUM PASS</gold>" : "<gray>ÜCRETSIZ PASS</gray>") + "</gray>"
                )).build();
        inventory.setItem(4, head);

        // +1 Seviye ver
        ItemStack addLvl = new ItemBuilder(Material.EXPERIENCE_BOTTLE).name("<green><b>+1 Seviye Ekle</b></green>").build();
        // Slots 11, 12, 14, 15 and 22 are the ones the handler checks while a target is recorded,
        // so their positions must stay in step with it.
        inventory.setItem(11, addLvl);

        // -1 Seviye al
        ItemStack removeLvl = new ItemBuilder(Material.GLASS_BOTTLE).name("<red><b>-1 Seviye Düşür</b></red>").build();
        inventory.setItem(12, removeLvl);

        // +500 XP ekle
        ItemStack addXp = new ItemBuilder(Material.EMERALD).name("<green><b>+500 XP Ekle</b></green>").build();
        inventory.setItem(14, addXp);

        // Premium yetkisi aç/kapat
        ItemStack togglePrem = new ItemBuilder(isPrem ? Material.REDSTONE_BLOCK : Material.EMERALD_BLOCK)
                .name(isPrem ? "<red><b>Premium Durumunu Kaldır</b></red>" : "<gold><b>Premium Pass Ver</b></gold>")
                .build();
        inventory.setItem(15, togglePrem);

        // Oyuncuyu Sıfırla
        ItemStack resetPlayer = new ItemBuilder(Material.BARRIER).name("<dark_red><b>Oyuncu Verilerini Sıfırla</b></dark_red>").build();
        inventory.setItem(22, resetPlayer);

        // Geri butonu
        ItemStack backBtn = new ItemBuilder(Material.ARROW).name("<yellow>◄ Oyuncu Listesine Dön</yellow>").build();
        inventory.setItem(31, backBtn);

        admin.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        // Returns whichever inventory the most recent open call built on this instance.
        return inventory;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The holder check limits the handler to these menus and binds gui, the instance whose
        // state the rest of the method uses.
        if (!(event.getInventory().getHolder() instanceof PassAdminGUI gui)) return;
        // The click is cancelled before the permission and slot checks, so nobody can move items
        // in these menus, even with clicks in their own inventory.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player admin)) return;
        // Players without the admin permission get only the cancelled click and no action.
        if (!admin.hasPermission("turbopass.admin.*")) return;

        int rawSlot = event.getRawSlot();
        // Raw slots from the top inventory's size upward belong to the player's own inventory, and
        // negative values lie outside the window; both are ignored.
        if (rawSlot < 0 || rawSlot >= event.getInventory().getSize()) return;

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType().isAir()) return;

        // The material check keeps other menus' items at slot 11, such as the experience bottle or
        // a list head, from starting a reload.
        if (rawSlot == 11 && clicked.getType() == Material.REDSTONE_TORCH) {
            plugin.getConfigManager().loadAll();
            admin.playSound(admin.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.5f);
            admin.sendMessage(plugin.getConfigManager().getMessage("reload-success"));
            // Reopening rebuilds the menu, so its items are built again after the reload.
            gui.openMainAdminMenu(admin);
        } else if (rawSlot == 13 && clicked.getType() == Material.PLAYER_HEAD) {
            gui.openPlayerListMenu(admin);
        } else if (rawSlot == 15 && clicked.getType() == Material.TNT) {
            // Sezonu sıfırla
            plugin.getPassManager().getOnlinePlayers().clear();
            // In-memory data is cleared first, then the database reset runs, and only after it
            // completes are online players reloaded, the sound played and the menu reopened.
            plugin.getDatabaseManager().resetSeason().thenRun(() -> {
                // Çevrimiçi oyuncuların verilerini belleğe yeniden yükle
                for (Player online : Bukkit.getOnlinePlayers()) {
                    // Each player's data is added back only when that player's own load completes,
                    // independently of the others.
                    plugin.getDatabaseManager().loadPlayer(online.getUniqueId())
                            .thenAccept(plugin.getPassManager()::addPlayerData);
                }
                admin.playSound(admin.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1f, 1f);
                admin.sendMessage(plugin.getConfigManager().getMessage("season-reset"));
                gui.openMainAdminMenu(admin);
            });
        } else if (rawSlot == 31) {
            // Slot 31 is handled without a material check and opens the main pass menu at page 1.
            new PassMainGUI(plugin).open(admin, 1);
        } else if (rawSlot == 49) {
            gui.openMainAdminMenu(admin);
        }

        // Kontrol menüsüyse hedef oyuncu ayarı
        if (gui.selectedTarget != null) {
            Player target = gui.selectedTarget;
            // The data may be null, and every action below except the reset at slot 22 then does
            // nothing.
            PlayerData targetData = plugin.getPassManager().getPlayerData(target.getUniqueId());

            if (rawSlot == 11 && targetData != null) { // Seviye ekle
                targetData.setLevel(targetData.getLevel() + 1);
                plugin.getDatabaseManager().savePlayer(targetData);
                admin.playSound(admin.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.2f);
                gui.openPlayerControlMenu(admin, target);
            } else if (rawSlot == 12 && targetData != null && targetData.getLevel() > 1) { // Seviye azalt
                targetData.setLevel(targetData.getLevel() - 1);
                plugin.getDatabaseManager().savePlayer(targetData);
                admin.playSound(admin.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 0.8f);
                gui.openPlayerControlMenu(admin, target);
            } else if (rawSlot == 14 && targetData != null) { // +500 XP ver
                // XP goes through the pass manager's addXp rather than a direct change to the
                // record.
                plugin.getPassManager().addXp(target, 500);
                admin.playSound(admin.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.5f);
                gui.openPlayerControlMenu(admin, target);
            } else if (rawSlot == 15 && targetData != null) { // Premium Toggle
                // The new value is the opposite of the pass manager's current answer; for example,
                // a premium target becomes non-premium and is saved.
                boolean newPrem = !plugin.getPassManager().isPremium(target);
                targetData.setPremium(newPrem);
                plugin.getDatabaseManager().savePlayer(targetData);
                admin.playSound(admin.getLocation(), Sound.ITEM_ARMOR_EQUIP_NETHERITE, 1f, 1f);
                gui.openPlayerControlMenu(admin, target);
            } else if (rawSlot == 22) { // Reset Player
                // A fresh PlayerData replaces the in-memory entry and is saved, which also works
                // when no data was loaded before.
                PlayerData resetData = new PlayerData(target.getUniqueId());
                plugin.getPassManager().addPlayerData(resetData);
                plugin.getDatabaseManager().savePlayer(resetData);
                admin.playSound(admin.getLocation(), Sound.BLOCK_ANVIL_BREAK, 1f, 1f);
                gui.openPlayerControlMenu(admin, target);
            }
        } else if (clicked.getType() == Material.PLAYER_HEAD && clicked.hasItemMeta()) {
            // Listeden oyuncu seçilmiş olabilir
            String name = ColorUtil.toLegacy(clicked.getItemMeta().displayName());
            // Strips legacy § codes of that character class from the display name before the
            // exact-name lookup.
            name = name.replaceAll("§[0-9a-fk-or]", "").trim();
            Player target = Bukkit.getPlayerExact(name);
            // If no online player has exactly that name, for example because the target has left,
            // the click does nothing.
            if (target != null) {
                gui.openPlayerControlMenu(admin, target);
            }
        }
    }
}
