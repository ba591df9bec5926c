// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta extends Cloneable {
    Component displayName();

    void displayName(Component displayName);

    void lore(List<? extends Component> lore);

    void setCustomModelData(Integer data);

    void setEnchantmentGlintOverride(Boolean override);

    ItemMeta clone();
}
