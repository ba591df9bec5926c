// Stand-in for the Paper server with Vault (not the real server): it loads the plug-in from its
// jar, fires the events and runs the commands that lines of standard input name, and prints what
// players see. No game logic is rebuilt. Start: java -jar paper-standin.jar TurboPass.jar
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.FurnaceExtractEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager {
    static {
        // CompletableFuture's default pool is a thread per task below a parallelism of 2; the
        // common pool lets await() wait for the plug-in's database work.
        System.setProperty("java.util.concurrent.ForkJoinPool.common.parallelism", "2");
    }

    final PrintStream out;
    private final File root;
    private final File pluginFile;
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    private final Properties knownNames = new Properties();
    private final List<Registered> handlers = new CopyOnWriteArrayList<>();
    private final List<PluginCommand> commands = new CopyOnWriteArrayList<>();
    private final List<Timer> timers = new CopyOnWriteArrayList<>();
    private final Plugin vault = new Plugin() {};
    final StandInEconomy economy = new StandInEconomy();
    public final ConsoleCommandSender console = new Console();
    private Map<?, ?> permissions = Map.of();
    private volatile JavaPlugin plugin;
    private String pluginName;
    private volatile long tick;

    /** Block data of a block that is not a crop. */
    private static final BlockData PLAIN_BLOCK = new BlockData() {};

    private record Registered(Listener listener, Method method) {}
    private record Mob(EntityType getType, Player getKiller) implements LivingEntity {}
    private record Drop(EntityType getType, ItemStack getItemStack) implements Item {}
    private record StandInBlock(Material getType, BlockData getBlockData) implements Block {}
    private record Crop(int getAge, int getMaximumAge) implements Ageable {}

    /** A server whose folder is root, with the plug-in jar (or classes folder) given. */
    public StandInServer(File root, File pluginFile, PrintStream out) {
        this.root = root;
        this.pluginFile = pluginFile;
        this.out = out;
        Bukkit.server = this;
        try (Reader in = Files.newBufferedReader(usercache().toPath())) {
            knownNames.load(in);
        } catch (IOException ignored) {
            // first start: no player seen yet
        }
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("."), new File(args[0]), out);
        server.enable();
        Thread clock = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                server.tick(1);
            }
        }, "ticks");
        clock.setDaemon(true);
        clock.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.run(line);
        }
        server.disable();
        System.exit(0);
    }

    /** Loads the plug-in in a class loader of its own and enables it, as the server does. */
    @SuppressWarnings("unchecked")
    public void enable() {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
            Map<String, Object> yml;
            try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
                if (in == null) throw new IOException("plugin.yml not found in " + pluginFile);
                yml = new Yaml().load(in);
            }
            pluginName = (String) yml.get("name");
            permissions = (Map<?, ?>) yml.getOrDefault("permissions", Map.of());
            ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, spec) ->
                    commands.add(new PluginCommand(name, spec == null ? List.of() : (List<String>) spec.getOrDefault("aliases", List.of()))));
            Logger logger = Logger.getAnonymousLogger();
            logger.setUseParentHandlers(false);
            logger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord r) {
                    out.println("[" + pluginName + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ") + r.getMessage());
                }
                @Override public void flush() {}
                @Override public void close() {}
            });
            JavaPlugin created = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
            PluginDescriptionFile description = new PluginDescriptionFile(pluginName, String.valueOf(yml.get("version")));
            created.init(this, description, new File(root, "plugins/" + pluginName), logger);
            logger.info("Enabling " + pluginName + " v" + description.getVersion());
            plugin = created;
            created.onEnable();
        } catch (Exception | LinkageError e) {
            out.println("[server] Could not load " + pluginFile + ": " + e);
            e.printStackTrace(out);
        }
        await();
    }

    public void disable() {
        if (plugin != null) disablePlugin(plugin);
    }

    @Override
    public void disablePlugin(Plugin target) {
        JavaPlugin enabled = plugin;
        if (target != enabled) return;
        plugin = null;
        enabled.getLogger().info("Disabling " + pluginName);
        try {
            enabled.onDisable();
        } catch (RuntimeException e) {
            e.printStackTrace(out);
        }
        timers.forEach(Timer::cancel);
        timers.clear();
        handlers.clear();
        commands.clear();
        await();
    }

    /** Waits until the plug-in's asynchronous work on the common pool is done. */
    public void await() {
        ForkJoinPool.commonPool().awaitQuiescence(30, TimeUnit.SECONDS);
    }

    /** Carries out one console line: a word below, or else a console command. */
    public void run(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "" -> { }
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                case "quit" -> {
                    StandInPlayer p = player(w[1]);
                    fire(new PlayerQuitEvent(p));
                    online.remove(p);
                }
                case "perm" -> player(w[1]).grants.add(w[2]);
                case "money" -> {
                    UUID id = StandInPlayer.uuidOf(w[1]);
                    if (w.length > 2) economy.balances.put(id, Double.parseDouble(w[2]));
                    out.println("[money] " + w[1] + ": " + economy.balance(id));
                }
                case "as" -> dispatchCommand(player(w[1]), rest(line, 2));
                case "tab" -> tab(player(w[1]), rest(line, 2));
                case "click" -> {
                    StandInPlayer p = player(w[1]);
                    StandInInventory inv = p.open;
                    if (inv == null) throw new IllegalStateException(p.getName() + " has no open inventory");
                    int slot = Integer.parseInt(w[2]);
                    fire(new InventoryClickEvent(inv, p, slot, slot >= 0 && slot < inv.getSize() ? inv.getItem(slot) : null));
                }
                case "inv" -> show(player(w[1]));
                case "break" -> {
                    Material type = material(w[2]);
                    int maxAge = switch (type) {
                        case WHEAT, CARROTS, POTATOES -> 7;
                        default -> -1;
                    };
                    BlockData data = maxAge < 0 ? PLAIN_BLOCK : new Crop(w.length > 3 ? Integer.parseInt(w[3]) : maxAge, maxAge);
                    fire(new BlockBreakEvent(new StandInBlock(type, data), player(w[1])));
                }
                case "place" -> fire(new BlockPlaceEvent(new StandInBlock(material(w[2]), PLAIN_BLOCK), player(w[1])));
                case "smelt" -> fire(new FurnaceExtractEvent(player(w[1]), new StandInBlock(Material.FURNACE, PLAIN_BLOCK),
                        material(w[2]), Integer.parseInt(w[3])));
                case "kill" -> {
                    StandInPlayer killer = player(w[1]);
                    StandInPlayer victim = find(w[2]);
                    if (victim == null) {
                        fire(new EntityDeathEvent(new Mob(entityType(w[2]), killer)));
                    } else {
                        victim.killer = killer;
                        // A player's death fires a plain EntityDeathEvent here, where Paper fires
                        // PlayerDeathEvent, so handlers that take only PlayerDeathEvent see
                        // nothing.
                        fire(new EntityDeathEvent(victim));
                        victim.killer = null;
                    }
                }
                case "hit" -> fire(new EntityDamageByEntityEvent(player(w[1]), new Mob(entityType(w[2]), null),
                        EntityDamageEvent.DamageCause.ENTITY_ATTACK, Double.parseDouble(w[3])));
                case "hurt" -> fire(new EntityDamageEvent(player(w[1]),
                        EntityDamageEvent.DamageCause.valueOf(w[2].toUpperCase(Locale.ROOT)), Double.parseDouble(w[3])));
                case "fish" -> fire(new PlayerFishEvent(player(w[1]), new Drop(EntityType.ITEM, new ItemStack(material(w[2]))),
                        PlayerFishEvent.State.CAUGHT_FISH));
                case "craft" -> {
                    StandInPlayer p = player(w[1]);
                    fire(new CraftItemEvent(new StandInInventory(null, 10, Component.text("Crafting")), p,
                            new ItemStack(material(w[2]), Integer.parseInt(w[3]))));
                }
                case "eat" -> fire(new PlayerItemConsumeEvent(player(w[1]), new ItemStack(material(w[2]))));
                case "enchant" -> fire(new EnchantItemEvent(player(w[1]), new ItemStack(material(w[2]))));
                case "move" -> {
                    StandInPlayer p = player(w[1]);
                    for (int i = Integer.parseInt(w[2]); i > 0; i--) {
                        Location from = p.location;
                        Location to = new Location(from.getX() + 1, 64, 0.5);
                        fire(new PlayerMoveEvent(p, from, to));
                        p.location = to;
                    }
                }
                case "reload" -> {
                    disable();
                    enable();
                }
                default -> dispatchCommand(console, line.trim());
            }
        } catch (RuntimeException e) {
            out.println("[server] " + e);
        }
        await();
    }

    /** The rest of the line after its first n words, trailing spaces kept. */
    private static String rest(String line, int n) {
        return line.stripLeading().split(" +", n + 1)[n];
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static EntityType entityType(String name) {
        return EntityType.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private void join(String name, boolean op) {
        if (find(name) != null) throw new IllegalStateException(name + " is already online");
        StandInPlayer p = new StandInPlayer(this, name, op);
        knownNames.setProperty(p.getUniqueId().toString(), name);
        try (Writer writer = Files.newBufferedWriter(usercache().toPath())) {
            knownNames.store(writer, "names of players seen");
        } catch (IOException e) {
            out.println("[server] " + e);
        }
        online.add(p);
        fire(new PlayerJoinEvent(p));
    }

    private File usercache() {
        return new File(root, "usercache.properties");
    }

    private StandInPlayer find(String name) {
        return online.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private StandInPlayer player(String name) {
        StandInPlayer p = find(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot is returned, whereas Paper gives a read-only view that follows later joins
        // and quits.
        return List.copyOf(online);
    }

    /** An exact name first, else the first online name that starts with it. */
    public Player getPlayer(String name) {
        StandInPlayer exact = find(name);
        if (exact != null) return exact;
        String prefix = name.toLowerCase(Locale.ROOT);
        // Bukkit picks the matching name closest in length to the prefix; here the first match in
        // join order wins.
        return online.stream().filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(prefix)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        return find(name);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (StandInPlayer p : online) if (p.getUniqueId().equals(uuid)) return p;
        String name = knownNames.getProperty(uuid.toString());
        return new OfflinePlayer() {
            @Override public UUID getUniqueId() { return uuid; }
            @Override public String getName() { return name; }
        };
    }

    /** A node's default from plugin.yml: true, false, op or not op; an undeclared node is op's. */
    boolean permissionDefault(String node, boolean op) {
        Object spec = permissions.get(node);
        Object def = spec instanceof Map<?, ?> m ? m.get("default") : null;
        // Only the spellings true, false and not op are read; Bukkit also takes aliases such as
        // !op or notop, which here fall to the op default.
        return switch (String.valueOf(def)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public ServicesManager getServicesManager() { return this; }

    @Override
    public Plugin getPlugin(String name) {
        if (name.equals("Vault")) return vault;
        return name.equals(pluginName) ? plugin : null;
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are seen here; Bukkit also registers the listener class's own
        // non-public handlers.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Registered(listener, m));
        }
    }

    /** Hands the event to each handler whose parameter type it is, subclasses included. */
    public <T extends Event> T fire(T event) {
        // Handlers run in registration order, and EventPriority and ignoreCancelled are not
        // honoured, unlike Bukkit.
        for (Registered h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                out.println("[server] Could not pass event " + event.getClass().getSimpleName() + " to " + pluginName);
                e.getCause().printStackTrace(out);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    public PluginCommand getCommand(String label) {
        for (PluginCommand c : commands) {
            if (c.getName().equalsIgnoreCase(label) || c.getAliases().stream().anyMatch(label::equalsIgnoreCase)) return c;
        }
        return null;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = getCommand(parts[0]);
        // A command with no executor set counts as unknown here; in Bukkit it falls back to the
        // owning plug-in's onCommand.
        if (command == null || command.getExecutor() == null) {
            if (sender == console) out.println("[console] ran: " + line);
            else sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // No permission from plugin.yml is checked first, and a false result sends no usage
        // message, unlike Bukkit.
        try {
            return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(out);
            return false;
        }
    }

    /** Prints the completions; for a null answer, the online names that start with the last word. */
    private void tab(StandInPlayer p, String line) {
        String[] parts = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = getCommand(parts[0]);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        List<String> answer = command == null || command.getTabCompleter() == null ? List.of()
                : command.getTabCompleter().onTabComplete(p, command, parts[0], args);
        if (answer == null) {
            String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
            answer = online.stream().map(Player::getName).filter(n -> n.toLowerCase(Locale.ROOT).startsWith(last)).toList();
        }
        out.println("[" + p.getName() + "] tab: " + String.join(", ", answer));
    }

    /** Prints the player's open inventory, leaving out fillers with a blank name. */
    void show(StandInPlayer p) {
        StandInInventory inv = p.open;
        if (inv == null) throw new IllegalStateException(p.getName() + " has no open inventory");
        synchronized (out) {
            out.println("[" + p.getName() + "] opens \"" + plain(inv.title) + "\" (" + inv.getSize() + ")");
            for (int i = 0; i < inv.getSize(); i++) {
                ItemStack item = inv.getItem(i);
                if (item == null) continue;
                Component name = item.getItemMeta().displayName();
                if (name != null && plain(name).isBlank()) continue;
                out.println("  " + i + ": " + describe(item));
            }
        }
    }

    static String describe(ItemStack item) {
        StringBuilder s = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof StandInMeta m) {
            if (m.name != null) s.append(" \"").append(plain(m.name)).append('"');
            if (Boolean.TRUE.equals(m.glint)) s.append(" [glint]");
            if (m.customModelData != null) s.append(" [cmd=").append(m.customModelData).append(']');
            if (m.lore != null) m.lore.forEach(line -> s.append(" | ").append(plain(line)));
        }
        return s.toString();
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** Runs the plug-in's timers for that many ticks at once. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Timer t : timers) {
                if (t.cancelled || t.next > tick) continue;
                t.next = tick + t.period;
                try {
                    // Asynchronous timers run here on the ticking thread, one after another, not
                    // on a separate pool of threads as in Bukkit.
                    t.task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace(out);
                }
            }
        }
    }

    public BukkitTask schedule(Plugin owner, Runnable task, long delay, long period) {
        Timer timer = new Timer(task, tick + Math.max(1, delay), Math.max(1, period));
        timers.add(timer);
        return timer;
    }

    private static final class Timer implements BukkitTask {
        private final Runnable task;
        private final long period;
        private volatile long next;
        private volatile boolean cancelled;

        Timer(Runnable task, long next, long period) {
            this.task = task;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final class Console implements ConsoleCommandSender {
        @Override public void sendMessage(String message) { out.println("[console] " + message); }
        @Override public void sendMessage(Component message) { sendMessage(plain(message)); }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public String getName() { return "CONSOLE"; }
    }
}
