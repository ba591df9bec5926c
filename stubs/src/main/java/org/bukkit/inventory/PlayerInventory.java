// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory extends Inventory {
    /** Returns the items that did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
