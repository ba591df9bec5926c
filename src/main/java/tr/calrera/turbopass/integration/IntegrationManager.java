/*
 * Looks up Vault and an economy registered through it, and keeps a VaultIntegration when both
 * exist. registerAll() must run before hasVault() can report true. Both early returns leave the
 * field null and only log a warning.
 */
package tr.calrera.turbopass.integration;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;

import tr.calrera.turbopass.TurboPass;

/**
 * Hooks the optional plug-ins. Without Vault and an economy behind it, hasVault() stays false.
 */
public class IntegrationManager {

    private final TurboPass plugin;
    private VaultIntegration vaultIntegration;

    public IntegrationManager(TurboPass plugin) {
        this.plugin = plugin;
    }

    public void registerAll() {
        // Vault missing: nothing is created, so getVaultIntegration() keeps returning null.
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            plugin.getLogger().warning("Vault bulunamadı, para ödülleri ve Premium Pass satın alma kapalı.");
            return;
        }
        RegisteredServiceProvider<Economy> provider = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        // Vault is installed, but no plug-in has registered an Economy service with it.
        if (provider == null) {
            plugin.getLogger().warning("Vault bulundu ama bir ekonomi eklentisi yok, para özellikleri kapalı.");
            return;
        }
        this.vaultIntegration = new VaultIntegration(provider.getProvider());
        plugin.getLogger().info("Vault ekonomisine bağlanıldı.");
    }

    public boolean hasVault() {
        return vaultIntegration != null;
    }

    public VaultIntegration getVaultIntegration() {
        return vaultIntegration;
    }
}
