/*
 * Credits kill and damage events to quests. A kill counts only when it has a player killer, and a
 * player victim is also subject to a per-pair cooldown kept by the CooldownManager. A damage event
 * can credit the attacker, the victim, or both, with the same rounded amount.
 */
package tr.calrera.turbopass.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

import tr.calrera.turbopass.TurboPass;
import tr.calrera.turbopass.command.CooldownManager;
import tr.calrera.turbopass.model.QuestType;

/**
 * MOB_KILL and PVP_KILL (target the entity type), DAMAGE_DEAL (the damaged entity's type) and
 * DAMAGE_TAKE (the damage cause) quests.
 */
public class CombatQuestListener implements Listener {

    private final TurboPass plugin;

    public CombatQuestListener(TurboPass plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        // Deaths without a player killer, such as mobs dying in lava, count for no one.
        if (killer == null) return;

        if (event.getEntity() instanceof Player victim) {
            // Aynı oyuncuyu tekrar tekrar öldürerek XP kasmayı engelle
            CooldownManager cooldowns = plugin.getCooldownManager();
            // Checked before the cooldown is set. A repeat kill inside the cooldown neither counts
            // nor restarts the timer.
            if (cooldowns.isOnPvPKillCooldown(killer.getUniqueId(), victim.getUniqueId())) return;
            cooldowns.setPvPKillCooldown(killer.getUniqueId(), victim.getUniqueId());
            // The victim's type name is always PLAYER, so PVP_KILL targets can only be PLAYER or
            // "ANY".
            plugin.getQuestManager().incrementProgress(killer, QuestType.PVP_KILL, victim.getType().name(), 1);
        } else {
            // Mob kills use the entity type name, for example ZOMBIE.
            plugin.getQuestManager().incrementProgress(killer, QuestType.MOB_KILL, event.getEntity().getType().name(), 1);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Rounds the final damage to whole points: 2.4 counts 2, 2.5 counts 3, and anything below
        // 0.5 adds 0.
        int damage = (int) Math.round(event.getFinalDamage());
        // Only a player who is the direct damager counts. For an arrow the damager is the arrow
        // entity, so that hit is not credited here.
        if (event instanceof EntityDamageByEntityEvent byEntity && byEntity.getDamager() instanceof Player damager) {
            plugin.getQuestManager().incrementProgress(damager, QuestType.DAMAGE_DEAL, event.getEntity().getType().name(), damage);
        }
        // Runs whether or not the block above matched, so player-versus-player damage counts as
        // DEAL for the attacker and TAKE for the victim. The target is the cause name, such as
        // FALL or ENTITY_ATTACK.
        if (event.getEntity() instanceof Player player) {
            plugin.getQuestManager().incrementProgress(player, QuestType.DAMAGE_TAKE, event.getCause().name(), damage);
        }
    }
}
