/*
 * Builds menu items by chaining calls on one ItemStack and its ItemMeta. Changes to the meta take
 * effect only when build() writes it back.
 */
package tr.calrera.turbopass.util;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Menü eşyası oluşturucu; isim ve lore MiniMessage olarak ColorUtil ile okunur.
 */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        // The meta is fetched once and edited in place, so later chained calls add to the same
        // meta.
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(String name) {
        meta.displayName(ColorUtil.parse(name));
        return this;
    }

    public ItemBuilder lore(List<String> lore) {
        // Each lore line is parsed separately, so a tag opened on one line does not carry over to
        // the next.
        meta.lore(lore.stream().map(ColorUtil::parse).toList());
        return this;
    }

    public ItemBuilder amount(int amount) {
        item.setAmount(amount);
        return this;
    }

    // Büyü parıltısı
    public ItemBuilder glow(boolean glow) {
        // Also accepts false, which hides the glint even on an enchanted item.
        meta.setEnchantmentGlintOverride(glow);
        return this;
    }

    // Oyuncu kafası
    public ItemBuilder skullOwner(UUID uuid) {
        // Does nothing on any material whose meta is not a skull's.
        if (meta instanceof SkullMeta skull) {
            skull.setOwningPlayer(Bukkit.getOfflinePlayer(uuid));
        }
        return this;
    }

    public ItemBuilder customModelData(int data) {
        meta.setCustomModelData(data);
        return this;
    }

    /**
     * Returns the same ItemStack on each call, so building twice yields one shared item.
     */
    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
