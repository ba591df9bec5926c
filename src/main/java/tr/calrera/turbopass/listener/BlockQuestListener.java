/*
 * Turns block events into quest progress. Each event's material name, such as STONE or WHEAT,
 * becomes the quest target.
 */
package tr.calrera.turbopass.listener;

import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.FurnaceExtractEvent;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.model.QuestType;

/**
 * BLOCK_BREAK, BLOCK_PLACE, CROP_HARVEST and FURNACE_SMELT quests; the target is the material.
 */
public class BlockQuestListener implements Listener {

    private final TurboPass plugin;

    public BlockQuestListener(TurboPass plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        // Every break counts here, including a crop, so a ripe crop adds to both BLOCK_BREAK and
        // CROP_HARVEST.
        plugin.getQuestManager().incrementProgress(event.getPlayer(), QuestType.BLOCK_BREAK, block.getType().name(), 1);

        // Ekin yalnızca tam olgunken hasat sayılır
        if (block.getBlockData() instanceof Ageable crop && crop.getAge() == crop.getMaximumAge()) {
            // The break event fires before the block is removed, so getType() still names the
            // crop.
            plugin.getQuestManager().incrementProgress(event.getPlayer(), QuestType.CROP_HARVEST, block.getType().name(), 1);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        plugin.getQuestManager().incrementProgress(event.getPlayer(), QuestType.BLOCK_PLACE, event.getBlock().getType().name(), 1);
    }

    @EventHandler
    public void onFurnaceExtract(FurnaceExtractEvent event) {
        // Counts the whole amount taken out: collecting 8 smelted ingots at once adds 8.
        plugin.getQuestManager().incrementProgress(event.getPlayer(), QuestType.FURNACE_SMELT, event.getItemType().name(), event.getItemAmount());
    }
}
