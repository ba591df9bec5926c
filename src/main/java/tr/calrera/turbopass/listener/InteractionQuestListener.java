/*
 * Maps fishing, crafting, eating, enchanting and movement events to quest progress for the player
 * involved. Each event passes its item's material name as the target, except movement, which
 * always uses "ANY".
 */
package tr.calrera.turbopass.listener;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.model.QuestType;

/**
 * FISHING, CRAFT_ITEM, CONSUME_ITEM and ENCHANT_ITEM quests (target the item's material), and
 * DISTANCE_TRAVEL, one per block moved.
 */
public class InteractionQuestListener implements Listener {

    private final TurboPass plugin;

    public InteractionQuestListener(TurboPass plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onFish(PlayerFishEvent event) {
        // Only a catch that lands an item entity counts, with its material, such as COD, as
        // target. Casting and reeling in empty do not count.
        if (event.getState() == PlayerFishEvent.State.CAUGHT_FISH && event.getCaught() instanceof Item caught) {
            plugin.getQuestManager().incrementProgress(event.getPlayer(), QuestType.FISHING, caught.getItemStack().getType().name(), 1);
        }
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // The current item is the crafted result, and its stack amount is added once per event:
        // crafting 4 planks adds 4.
        ItemStack result = event.getCurrentItem();
        plugin.getQuestManager().incrementProgress(player, QuestType.CRAFT_ITEM, result.getType().name(), result.getAmount());
    }

    @EventHandler
    public void onConsume(PlayerItemConsumeEvent event) {
        plugin.getQuestManager().incrementProgress(event.getPlayer(), QuestType.CONSUME_ITEM, event.getItem().getType().name(), 1);
    }

    @EventHandler
    public void onEnchant(EnchantItemEvent event) {
        // The target is the item being enchanted, for example DIAMOND_SWORD.
        plugin.getQuestManager().incrementProgress(event.getEnchanter(), QuestType.ENCHANT_ITEM, event.getItem().getType().name(), 1);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        // Yalnızca blok konumu değişince sayılır, etrafa bakmak sayılmaz
        if (from.getBlockX() == to.getBlockX() && from.getBlockY() == to.getBlockY() && from.getBlockZ() == to.getBlockZ()) return;
        // One point per event that crosses a block boundary. A diagonal step that changes X and Z
        // in a single event still adds 1.
        plugin.getQuestManager().incrementProgress(event.getPlayer(), QuestType.DISTANCE_TRAVEL, "ANY", 1);
    }
}
