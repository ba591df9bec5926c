/*
 * Wraps a Vault Economy and passes each balance operation to it with the player and the amount.
 */
package tr.calrera.turbopass.integration;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

/**
 * Vault ekonomisi üzerinden para işlemleri.
 */
public class VaultIntegration {

    private final Economy economy;

    public VaultIntegration(Economy economy) {
        this.economy = economy;
    }

    public void deposit(Player player, double amount) {
        economy.depositPlayer(player, amount);
    }

    /**
     * True when the player's balance covers the amount, as Vault's has() decides.
     */
    public boolean hasBalance(Player player, double amount) {
        return economy.has(player, amount);
    }

    public void withdraw(Player player, double amount) {
        economy.withdrawPlayer(player, amount);
    }
}
