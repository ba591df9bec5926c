// Stand-in for the server's item data (not the real server): what the menus set on an item.
package standin;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInMeta implements ItemMeta {
    Component name;
    List<Component> lore;
    Integer customModelData;
    Boolean glint;

    /** A head's data can hold its owner; other items' cannot. */
    public static ItemMeta forType(Material type) {
        // Only a player head gets its own kind of meta here; Paper gives many materials their own
        // meta, such as books or potions, and gives air none.
        return type == Material.PLAYER_HEAD ? new Skull() : new StandInMeta();
    }

    @Override public Component displayName() { return name; }
    @Override public void displayName(Component displayName) { this.name = displayName; }
    @Override public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
    @Override public void setCustomModelData(Integer data) { this.customModelData = data; }
    @Override public void setEnchantmentGlintOverride(Boolean override) { this.glint = override; }

    @Override
    public StandInMeta clone() {
        try {
            return (StandInMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    static class Skull extends StandInMeta implements SkullMeta {
        OfflinePlayer owner;

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}
