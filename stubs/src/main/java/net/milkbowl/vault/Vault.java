// Stand-in for the Vault plugin with an economy: balances kept in memory, offered as the Economy service.
// A withdrawal larger than the balance fails.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike the real Vault, which only bridges to another plugin's economy, this stub is itself the
 * economy, with balances held only in memory.
 */
public class Vault extends JavaPlugin implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public void onEnable() { getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.Normal); }

    @Override
    public double getBalance(Player player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override
    public EconomyResponse withdrawPlayer(Player player, double amount) {
        double balance = getBalance(player);
        if (amount < 0 || amount > balance) return new EconomyResponse(0, balance, false, "Insufficient funds");
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(amount, balance - amount, true, null);
    }

    @Override
    public EconomyResponse depositPlayer(Player player, double amount) {
        if (amount < 0) return new EconomyResponse(0, getBalance(player), false, "Cannot deposit negative funds");
        balances.put(player.getUniqueId(), getBalance(player) + amount);
        return new EconomyResponse(amount, getBalance(player), true, null);
    }
}
