// Stand-in for Paper's RegistryAccess: reaches the running server's registries (only enchantments here).
package io.papermc.paper.registry;

import org.bukkit.Registry;

import standin.server.StandInServer;

public final class RegistryAccess {
    private static final RegistryAccess ACCESS = new RegistryAccess();

    public static RegistryAccess registryAccess() { return ACCESS; }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(RegistryKey<T> key) {
        // Only the enchantment registry is reached; Paper serves every registry key.
        if (!key.equals(RegistryKey.ENCHANTMENT)) throw new IllegalArgumentException("No registry " + key.name());
        return (Registry<T>) StandInServer.get().enchantments;
    }
}
