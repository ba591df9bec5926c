// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();
}
