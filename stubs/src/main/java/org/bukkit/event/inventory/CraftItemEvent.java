// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click on a crafting table's result slot (raw slot 0); the current item is the result. */
public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(Inventory craftingTable, HumanEntity whoClicked, ItemStack result) {
        super(craftingTable, whoClicked, 0, result);
    }
}
