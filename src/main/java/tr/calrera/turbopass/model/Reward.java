/*
 * Holds the config-defined rewards for one pass level: an optional free entry and an optional
 * premium entry. PassManager treats a null entry as nothing to claim. It grants an entry by
 * depositing its vault amount and running its commands.
 */
package tr.calrera.turbopass.model;

import java.util.List;

import org.bukkit.Material;

public class Reward {

    public static class RewardEntry {
        private final Material icon;
        private final String name;
        private final double vault;
        private final List<String> commands;
        private final List<String> lore;

        public RewardEntry(Material icon, String name, double vault, List<String> commands, List<String> lore) {
            // A null icon falls back to CHEST.
            this.icon = icon != null ? icon : Material.CHEST;
            this.name = name;
            // PassManager deposits this amount only when it is greater than zero.
            this.vault = vault;
            // Commands may be null; PassManager checks for null before running them and
            // substitutes "{player}".
            this.commands = commands;
            this.lore = lore;
        }

        public Material getIcon() { return icon; }
        public String getName() { return name; }
        public double getVault() { return vault; }
        public List<String> getCommands() { return commands; }
        public List<String> getLore() { return lore; }
    }

    private final int level;
    private final RewardEntry freeReward;
    private final RewardEntry premiumReward;

    public Reward(int level, RewardEntry freeReward, RewardEntry premiumReward) {
        this.level = level;
        this.freeReward = freeReward;
        this.premiumReward = premiumReward;
    }

    public int getLevel() { return level; }
    public RewardEntry getFreeReward() { return freeReward; }
    public RewardEntry getPremiumReward() { return premiumReward; }
}
