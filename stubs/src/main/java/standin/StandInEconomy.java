// Stand-in for an economy plug-in behind Vault (not a real one): an in-memory balance per
// player, 0 at first.
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

/**
 * A withdrawal larger than the balance changes nothing and answers amount 0 with the current
 * balance, since this response carries no success flag.
 */
public class StandInEconomy implements Economy {
    final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    double balance(UUID player) {
        return balances.getOrDefault(player, 0.0);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balance(player.getUniqueId());
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        return new EconomyResponse(amount, balances.merge(player.getUniqueId(), amount, Double::sum));
    }

    @Override
    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (!has(player, amount)) return new EconomyResponse(0, getBalance(player));
        return new EconomyResponse(amount, balances.merge(player.getUniqueId(), -amount, Double::sum));
    }
}
