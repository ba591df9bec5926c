/*
 * Holds one quest definition as immutable fields: what kind of event counts, toward which target,
 * how much is needed and how much XP it gives, plus its menu icon and lore.
 */
package tr.calrera.turbopass.model;

import java.util.List;

import org.bukkit.Material;

/**
 * One quest from quests.yml. The target is compared with the event's target name, or is "ANY".
 */
public class Quest {

    private final String id;
    private final String name;
    private final QuestType type;
    /**
     * Upper-case enum names such as STONE or ZOMBIE match the names the listeners report.
     */
    private final String target;
    /**
     * The progress needed to finish. Once edited to 5, one broken stone shows as 1/5.
     */
    private final int requiredAmount;
    /**
     * XP given when the quest is completed.
     */
    private final int rewardXp;
    private final Material icon;
    private final List<String> lore;

    public Quest(String id, String name, QuestType type, String target, int requiredAmount, int rewardXp, Material icon, List<String> lore) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.target = target;
        this.requiredAmount = requiredAmount;
        this.rewardXp = rewardXp;
        this.icon = icon;
        this.lore = lore;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public QuestType getType() { return type; }
    public String getTarget() { return target; }
    public int getRequiredAmount() { return requiredAmount; }
    public int getRewardXp() { return rewardXp; }
    public Material getIcon() { return icon; }
    public List<String> getLore() { return lore; }
}
