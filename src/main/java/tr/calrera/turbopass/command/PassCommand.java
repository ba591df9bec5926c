/*
 * Handles the /turbopass command and its tab completion. With no arguments it opens the main menu
 * for a player, with a per-player cooldown; otherwise the first argument, lower-cased, selects a
 * subcommand that may have an English and a Turkish alias. Menu subcommands do nothing for
 * non-player senders. Admin subcommands require either their specific permission node or the
 * wildcard node, look up an online target, change its cached PlayerData from PassManager, and
 * start a save through DatabaseManager without waiting for it.
 */
package tr.calrera.turbopass.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.gui.PassAdminGUI;
import tr.calrera.turbopass.gui.PassBuyGUI;
import tr.calrera.turbopass.gui.PassMainGUI;
import tr.calrera.turbopass.gui.PassQuestsGUI;
import tr.calrera.turbopass.gui.PassTopGUI;
import tr.calrera.turbopass.model.PlayerData;
import tr.calrera.turbopass.util.ColorUtil;
import tr.calrera.turbopass.util.ItemBuilder;

/**
 * A single instance is registered as both the executor and the tab completer in TurboPass.
 */
public class PassCommand implements CommandExecutor, TabCompleter {

    private final TurboPass plugin;

    public PassCommand(TurboPass plugin) {
        this.plugin = plugin;
    }

    /**
     * Every branch returns true, so Bukkit never prints the usage text from the plugin
     * description.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Eğer oyuncu sadece /pass yazarsa ana menüyü aç
        if (args.length == 0) {
            if (sender instanceof Player player) {
                // Cooldown kontrolü
                if (plugin.getCooldownManager().isOnCommandCooldown(player)) {
                    long remaining = plugin.getCooldownManager().getRemainingCommandCooldownSeconds(player);
                    player.sendMessage(plugin.getConfigManager().getMessage("cooldown-active",
                            Map.of("seconds", String.valueOf(remaining))));
                    return true;
                }

                // The timestamp is only set when the menu actually opens, so a blocked attempt
                // does not extend the wait.
                plugin.getCooldownManager().setCommandCooldown(player);
                new PassMainGUI(plugin).open(player, 1);
                return true;
            } else {
                sender.sendMessage("Bu komut sadece oyuncular içindir!");
                return true;
            }
        }

        // Lower-casing makes the subcommand case-insensitive; the arrow-form cases do not fall
        // through, and each returns on its own.
        String sub = args[0].toLowerCase();
        switch (sub) {
            // There is no permission check here, and a console sender gets no reply at all.
            case "quests", "gorevler" -> {
                if (sender instanceof Player p) {
                    new PassQuestsGUI(plugin).open(p, 1);
                }
                return true;
            }
            case "top", "siralama" -> {
                // The permission is checked before the Player check, so a console sender that has
                // the permission simply gets no output.
                if (!sender.hasPermission("turbopass.top")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                if (sender instanceof Player p) {
                    new PassTopGUI(plugin).open(p, 1);
                }
                return true;
            }
            case "buy", "satinal" -> {
                if (!sender.hasPermission("turbopass.buy")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                if (sender instanceof Player p) {
                    new PassBuyGUI(plugin).open(p);
                }
                return true;
            }
            case "admin", "yonetim" -> {
                // The admin menu and getitem accept only the wildcard node, unlike the later admin
                // subcommands, which also accept a specific node.
                if (!sender.hasPermission("turbopass.admin.*")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                if (sender instanceof Player p) {
                    new PassAdminGUI(plugin).openMainAdminMenu(p);
                }
                return true;
            }
            case "getitem" -> {
                if (!sender.hasPermission("turbopass.admin.*")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                if (sender instanceof Player p) {
                    if (args.length < 2) {
                        p.sendMessage(ColorUtil.parse("<red>Kullanım: /pass getitem <ticket/free_ticket/crown_gold/crown_silver/crown_bronze></red>"));
                        return true;
                    }

                    String itemName = args[1].toLowerCase();
                    ItemStack customItem;
                    
                    // Each known name builds a PAPER item with its own custom model data (10001 to
                    // 10005); the default branch returns early, so customItem is always assigned
                    // when it reaches addItem.
                    switch (itemName) {
                        case "ticket", "premium_ticket" -> customItem = new ItemBuilder(Material.PAPER)
                                .customModelData(10001)
                                .name("<gradient:#ffd700:#ffa500><b>★ Premium Pass Bilet Görseli</b></gradient>")
                                .lore(List.of("<gray>CustomModelData: 10001</gray>"))
                                .build();
                        case "free_ticket" -> customItem = new ItemBuilder(Material.PAPER)
                                .customModelData(10002)
                                .name("<gradient:#55ff55:#00aa00><b>Ücretsiz Pass Bilet Görseli</b></gradient>")
                                .lore(List.of("<gray>CustomModelData: 10002</gray>"))
                                .build();
                        case "crown_gold" -> customItem = new ItemBuilder(Material.PAPER)
                                .customModelData(10003)
                                .name("<gradient:#ffd700:#ff8800><b>👑 Şampiyonluk Altın Tacı</b></gradient>")
                                .lore(List.of("<gray>CustomModelData: 10003</gray>"))
                                .build();
                        case "crown_silver" -> customItem = new ItemBuilder(Material.PAPER)
                                .customModelData(10004)
                                .name("<gradient:#e0e0e0:#9e9e9e><b>🥈 İkincilik Gümüş Taç</b></gradient>")
                                .lore(List.of("<gray>CustomModelData: 10004</gray>"))
                                .build();
                        case "crown_bronze" -> customItem = new ItemBuilder(Material.PAPER)
                                .customModelData(10005)
                                .name("<gradient:#cd7f32:#a0522d><b>🥉 Üçüncülük Bronz Taç</b></gradient>")
                                .lore(List.of("<gray>CustomModelData: 10005</gray>"))
                                .build();
                        default -> {
                            p.sendMessage(ColorUtil.parse("<red>Geçersiz eşya ismi! (ticket, free_ticket, crown_gold, crown_silver, crown_bronze)</red>"));
                            return true;
                        }
                    }

                    p.getInventory().addItem(customItem);
                    p.sendMessage(ColorUtil.parse("<green>Özel dokulu eşya envanterinize eklendi!</green>"));
                }
                return true;
            }
            case "info", "bilgi" -> {
                if (sender instanceof Player p) {
                    // Data is loaded asynchronously on join, so it may not be cached yet; in that
                    // case the command ends silently.
                    PlayerData data = plugin.getPassManager().getPlayerData(p.getUniqueId());
                    if (data == null) return true;

                    int reqXp = plugin.getPassManager().getXpForLevel(data.getLevel());
                    // For example, 150 XP out of a required 200 gives 0.75 * 100 = 75 percent;
                    // Math.min caps the value at 100 when the stored XP exceeds the requirement.
                    int pct = (int) Math.min(100, Math.round((double) data.getXp() / reqXp * 100.0));
                    boolean isPrem = plugin.getPassManager().isPremium(p);

                    // Each template line is sent separately, after literal String.replace
                    // substitution of every placeholder.
                    List<String> infoFormat = plugin.getConfigManager().getMessageList("info-format");
                    for (String line : infoFormat) {
                        String formatted = line
                                .replace("{player}", p.getName())
                                .replace("{status}", isPrem ? "<gold>PREMIUM PASS</gold>" : "<gray>Ücretsiz Pass</gray>")
                                .replace("{level}", String.valueOf(data.getLevel()))
                                .replace("{max_level}", String.valueOf(plugin.getPassManager().getMaxLevel()))
                                .replace("{xp}", String.valueOf(data.getXp()))
                                .replace("{max_xp}", String.valueOf(reqXp))
                                .replace("{percent}", String.valueOf(pct))
                                .replace("{streak}", String.valueOf(data.getDailyStreak()));
                        p.sendMessage(ColorUtil.parse(formatted));
                    }
                }
                return true;
            }
            case "reload" -> {
                if (!sender.hasPermission("turbopass.admin.reload") && !sender.hasPermission("turbopass.admin.*")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                // Only the config manager reloads; registered listeners, cached player data and
                // the running task are left as they are.
                plugin.getConfigManager().loadAll();
                sender.sendMessage(plugin.getConfigManager().getMessage("reload-success"));
                return true;
            }
            case "setlevel" -> {
                if (!sender.hasPermission("turbopass.admin.setlevel") && !sender.hasPermission("turbopass.admin.*")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(ColorUtil.parse("<red>Kullanım: /pass setlevel <oyuncu> <seviye></red>"));
                    return true;
                }
                // Bukkit.getPlayer only finds online players, so an offline name ends in the
                // not-found message.
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(ColorUtil.parse("<red>Oyuncu bulunamadı!</red>"));
                    return true;
                }
                try {
                    // A non-numeric argument throws NumberFormatException, which becomes the
                    // invalid-level reply; any integer, including a negative one, is passed on to
                    // setLevel.
                    int lvl = Integer.parseInt(args[2]);
                    PlayerData targetData = plugin.getPassManager().getPlayerData(target.getUniqueId());
                    // If the target's data is not cached, the command ends with no reply to the
                    // sender.
                    if (targetData != null) {
                        targetData.setLevel(lvl);
                        // The returned future is not awaited, so the confirmation is sent before
                        // the save finishes.
                        plugin.getDatabaseManager().savePlayer(targetData);
                        sender.sendMessage(plugin.getConfigManager().getMessage("level-set", 
                            Map.of("player", target.getName(), "level", String.valueOf(lvl))));
                    }
                } catch (NumberFormatException e) {
                    sender.sendMessage(ColorUtil.parse("<red>Geçersiz seviye rakamı!</red>"));
                }
                return true;
            }
            case "addxp" -> {
                if (!sender.hasPermission("turbopass.admin.addxp") && !sender.hasPermission("turbopass.admin.*")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(ColorUtil.parse("<red>Kullanım: /pass addxp <oyuncu> <miktar></red>"));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(ColorUtil.parse("<red>Oyuncu bulunamadı!</red>"));
                    return true;
                }
                try {
                    int xpAmount = Integer.parseInt(args[2]);
                    // XP is added through PassManager with the Player object rather than by
                    // editing PlayerData directly, so any handling that depends on the new XP
                    // happens there.
                    plugin.getPassManager().addXp(target, xpAmount);
                    sender.sendMessage(plugin.getConfigManager().getMessage("xp-added", 
                        Map.of("player", target.getName(), "amount", String.valueOf(xpAmount))));
                } catch (NumberFormatException e) {
                    sender.sendMessage(ColorUtil.parse("<red>Geçersiz XP miktarı!</red>"));
                }
                return true;
            }
            case "setpremium" -> {
                if (!sender.hasPermission("turbopass.admin.setpremium") && !sender.hasPermission("turbopass.admin.*")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(ColorUtil.parse("<red>Kullanım: /pass setpremium <oyuncu> <true/false></red>"));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(ColorUtil.parse("<red>Oyuncu bulunamadı!</red>"));
                    return true;
                }
                // parseBoolean returns true only for "true" in any letter case; any other text,
                // such as "yes", sets premium to false.
                boolean premium = Boolean.parseBoolean(args[2]);
                PlayerData targetData = plugin.getPassManager().getPlayerData(target.getUniqueId());
                if (targetData != null) {
                    targetData.setPremium(premium);
                    plugin.getDatabaseManager().savePlayer(targetData);
                    sender.sendMessage(plugin.getConfigManager().getMessage("premium-set", 
                        Map.of("player", target.getName(), "status", String.valueOf(premium))));
                }
                return true;
            }
            case "reset" -> {
                if (!sender.hasPermission("turbopass.admin.reset") && !sender.hasPermission("turbopass.admin.*")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(ColorUtil.parse("<red>Kullanım: /pass reset <oyuncu></red>"));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(ColorUtil.parse("<red>Oyuncu bulunamadı!</red>"));
                    return true;
                }
                // A fresh PlayerData built from the UUID alone replaces the cached entry and is
                // then saved, overwriting the player's stored progress.
                PlayerData resetData = new PlayerData(target.getUniqueId());
                plugin.getPassManager().addPlayerData(resetData);
                plugin.getDatabaseManager().savePlayer(resetData);
                sender.sendMessage(plugin.getConfigManager().getMessage("player-reset", 
                    Map.of("player", target.getName())));
                return true;
            }
            case "resetseason" -> {
                if (!sender.hasPermission("turbopass.admin.resetseason") && !sender.hasPermission("turbopass.admin.*")) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                    return true;
                }
                // The in-memory cache is emptied at once, but the database reset is asynchronous,
                // so until the reload below runs, no online player has cached data.
                plugin.getPassManager().getOnlinePlayers().clear();
                // The reload and the confirmation run only after the reset future completes, so
                // the reloaded data reflects the reset tables.
                plugin.getDatabaseManager().resetSeason().thenRun(() -> {
                    // Çevrimiçi oyuncuların sıfırlanmış verilerini yeniden yükle
                    for (Player online : Bukkit.getOnlinePlayers()) {
                        // Each online player's data is loaded again and added back to the cache
                        // when its own load completes; the season-reset message may arrive before
                        // those loads finish.
                        plugin.getDatabaseManager().loadPlayer(online.getUniqueId())
                                .thenAccept(plugin.getPassManager()::addPlayerData);
                    }
                    sender.sendMessage(plugin.getConfigManager().getMessage("season-reset"));
                });
                return true;
            }
            // An unknown subcommand still returns true, so Bukkit's usage text is not shown.
            default -> {
                sender.sendMessage(ColorUtil.parse("<red>Bilinmeyen komut! Kullanım: /pass</red>"));
                return true;
            }
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            List<String> options = new ArrayList<>(Arrays.asList("quests", "info", "top", "buy"));
            // Admin suggestions appear only with the wildcard node, even for senders who hold a
            // specific node that the command itself accepts.
            if (sender.hasPermission("turbopass.admin.*")) {
                options.addAll(Arrays.asList("admin", "getitem", "reload", "setlevel", "addxp", "setpremium", "reset", "resetseason"));
            }
            return options;
        } else if (args.length == 2) {
            String sub = args[0].toLowerCase();
            if ("getitem".equals(sub)) {
                return Arrays.asList("ticket", "free_ticket", "crown_gold", "crown_silver", "crown_bronze");
            } else if (Arrays.asList("setlevel", "addxp", "setpremium", "reset").contains(sub)) {
                // Returning null lets Bukkit fall back to suggesting online player names.
                return null; // Oyuncu isim otomatik tamamlama
            }
        } else if (args.length == 3) {
            String sub = args[0].toLowerCase();
            if ("setpremium".equals(sub)) {
                return Arrays.asList("true", "false");
            }
        }
        // An empty list, unlike null, suppresses all suggestions.
        return Collections.emptyList();
    }
}
