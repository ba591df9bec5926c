// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final Inventory inventory;
    private final HumanEntity whoClicked;
    private final int rawSlot;
    private final ItemStack currentItem;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, int rawSlot, ItemStack currentItem) {
        this.inventory = inventory;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
        this.currentItem = currentItem;
    }

    /** The top inventory of the open view. */
    public Inventory getInventory() { return inventory; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return currentItem; }
    @Override public boolean isCancelled() { return cancelled; }
    /**
     * This is only a flag here; in Bukkit, cancelling sets the event result to DENY and
     * isCancelled reads that result.
     */
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
