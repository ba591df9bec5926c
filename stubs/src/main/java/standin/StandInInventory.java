// Stand-in for the server's inventories (not the real server): a menu, a crafting table or a
// player's own inventory.
package standin;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    final Component title;

    public StandInInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int index) { return items[index]; }
    @Override public void setItem(int index, ItemStack item) { items[index] = item; }
    @Override public InventoryHolder getHolder() { return holder; }

    /** Puts each item in the first empty slot and shows it to the owning player. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int slot = 0;
            while (slot < items.length && items[slot] != null) slot++;
            if (slot == items.length) {
                leftOver.put(i, add[i]);
                continue;
            }
            items[slot] = add[i];
            ((Player) holder).sendMessage("receives " + StandInServer.describe(add[i]));
        }
        return leftOver;
    }
}
