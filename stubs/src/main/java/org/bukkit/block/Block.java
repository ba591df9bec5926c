// Stand-in for the Paper API (not the real server): only the members that TurboPass calls.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    BlockData getBlockData();
}
