/*
 * Shows a confirmation menu for buying the premium pass with Vault money and handles its two
 * buttons. open reads the price from the config, fills a 27-slot chest with panes, shows the price
 * on the info and confirm items and opens the menu. The click listener recognises the menu by its
 * holder type. Confirming checks premium status, Vault availability and balance, withdraws the
 * price, marks the player's data premium and saves it, then opens the main pass menu; cancelling
 * opens the main menu directly.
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

public class PassBuyGUI implements InventoryHolder, Listener {

    private final TurboPass plugin;
    private Inventory inventory;

    public PassBuyGUI(TurboPass plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        Component title = ColorUtil.parse("<gradient:#55ff55:#00aa00><b>PREMIUM PASS SATIN AL</b></gradient>");
        // This instance is the holder, which is what the instanceof check in onInventoryClick
        // looks for.
        inventory = Bukkit.createInventory(this, 27, title);

        ItemStack darkPane = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE).name(" ").build();
        for (int i = 0; i < 27; i++) inventory.setItem(i, darkPane);

        // The price falls back to 50000 when the config key is missing, and "%,.0f" formats it
        // with the default locale's grouping and no decimals, for example 50000 shown as 50,000
        // under an English locale.
        double cost = plugin.getConfig().getDouble("premium-pass.cost-vault", 50000);

        // Bilgi notu
        ItemStack info = new ItemBuilder(Material.GOLD_BLOCK)
                .name("<gradient:#ffd700:#ffa500><b>★ PREMIUM PASS AVANTAJLARI</b></gradient>")
                .lore(List.of(
                        "<gray>\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500</gray>",
                        "<gray>• Tüm seviyelerdeki Premium ödülleri açar.</gray>",
                        "<gray>• Özel kasalar, elmaslar ve ekstra bakiyeler!</gray>",
                        "<gray>• Sezon boyunca sınırsız erişim hakkı.</gray>",
                        "<gray>\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500</gray>",
                        "<gray>Fiyat: <gold><b>" + String.format("%,.0f", cost) + "$</b></gold></gray>"
                )).glow(true).build();
        inventory.setItem(4, info);

        // Onay Butonu
        ItemStack confirm = new ItemBuilder(Material.EMERALD_BLOCK)
                .name("<gradient:#55ff55:#00aa00><b>✔ SATIN ALMAYI ONAYLA</b></gradient>")
                .lore(List.of(
                        "<gray>Ücret: <gold><b>" + String.format("%,.0f", cost) + "$</b></gold></gray>",
                        "",
                        "<yellow>Tıkla ve Premium Pass'a yükselt!</yellow>"
                )).glow(true).build();
        // Slot 11 is the confirm slot and slot 15 the cancel slot, and onInventoryClick matches
        // these numbers without checking the item.
        inventory.setItem(11, confirm);

        // İptal Butonu
        ItemStack cancel = new ItemBuilder(Material.REDSTONE_BLOCK)
                .name("<gradient:#ff5555:#aa0000><b>✖ İPTAL ET VE GERİ DÖN</b></gradient>")
                .build();
        inventory.setItem(15, cancel);

        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof PassBuyGUI)) return;
        // The click is cancelled for every slot, including the player's own inventory, before any
        // slot is inspected.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;

        // No range check is needed here because raw slots 11 and 15 can only be top-inventory
        // slots, and all other values match neither branch.
        int rawSlot = event.getRawSlot();

        if (rawSlot == 11) {
            // The price is read again at click time, so a config reload while the menu is open
            // changes what is charged but not the price shown.
            double cost = plugin.getConfig().getDouble("premium-pass.cost-vault", 50000);

            // Oyuncu zaten premium mu?
            if (plugin.getPassManager().isPremium(player)) {
                player.sendMessage(plugin.getConfigManager().getMessage("buy-already-premium"));
                // Players who already have premium are not charged; the menu closes after the
                // message.
                player.closeInventory();
                return;
            }

            // Bakiye kontrolü
            if (!plugin.getIntegrationManager().hasVault() || !plugin.getIntegrationManager().getVaultIntegration().hasBalance(player, cost)) {
                player.sendMessage(plugin.getConfigManager().getMessage("buy-insufficient-funds"));
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
                // The menu stays open after a refused purchase, so the player can still cancel.
                return;
            }

            // Ücreti kes ve Pass'ı ver
            plugin.getIntegrationManager().getVaultIntegration().withdraw(player, cost);
            PlayerData data = plugin.getPassManager().getPlayerData(player.getUniqueId());
            if (data != null) {
                data.setPremium(true);
                plugin.getDatabaseManager().savePlayer(data);
            }

            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1.2f);
            player.sendMessage(plugin.getConfigManager().getMessage("buy-success"));
            // After the purchase the main pass menu opens at page 1 and replaces this one.
            new PassMainGUI(plugin).open(player, 1);
        } else if (rawSlot == 15) {
            // Cancelling opens the main pass menu at page 1 without further checks.
            new PassMainGUI(plugin).open(player, 1);
        }
    }
}
