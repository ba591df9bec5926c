// Stand-in for a connected player (not the real server): prints what the player would see.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final boolean op;
    final Set<String> grants = ConcurrentHashMap.newKeySet();
    private final StandInInventory inventory = new StandInInventory(this, 36, Component.text("Inventory"));
    volatile StandInInventory open;
    volatile Location location = new Location(0.5, 64, 0.5);
    volatile Player killer;

    StandInPlayer(StandInServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.uuid = uuidOf(name);
        this.op = op;
    }

    /** An offline-mode server's id for a name: the same after every restart. */
    static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    @Override public EntityType getType() { return EntityType.PLAYER; }
    @Override public Player getKiller() { return killer; }
    @Override public Location getLocation() { return location; }
    @Override public PlayerInventory getInventory() { return inventory; }

    @Override
    public void sendMessage(String message) {
        server.out.println("[" + name + "] " + message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(StandInServer.plain(message));
    }

    @Override
    public boolean hasPermission(String node) {
        // "-node" is a node taken away, as permission plug-ins do
        return !grants.contains("-" + node) && (grants.contains(node) || server.permissionDefault(node, op));
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        // a node taken away shows as set to false, and that wins over a grant of it
        return grants.stream().filter(node -> node.startsWith("-") || !grants.contains("-" + node))
                .map(node -> node.startsWith("-") ? new PermissionAttachmentInfo(node.substring(1), false)
                        : new PermissionAttachmentInfo(node, true))
                .collect(Collectors.toSet());
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored; only the sound's name is printed.
        server.out.println("[" + name + "] sound " + sound);
    }

    @Override
    public InventoryView openInventory(Inventory opened) {
        open = (StandInInventory) opened;
        server.show(this);
        // The returned view is empty, unlike Paper's, which holds the top and bottom inventories
        // and the title.
        return new InventoryView() {};
    }

    @Override
    public void closeInventory() {
        // Unlike Paper, closing fires no InventoryCloseEvent; the open inventory is only forgotten
        // and a line printed.
        open = null;
        server.out.println("[" + name + "] closes the inventory");
    }
}
