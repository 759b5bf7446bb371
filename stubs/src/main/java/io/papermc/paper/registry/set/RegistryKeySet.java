// Stand-in for Paper's RegistryKeySet: a set of entries of a registry, by key value (e.g. "diamond_pickaxe").
package io.papermc.paper.registry.set;

import java.util.Set;

public class RegistryKeySet<T> {
    private final Set<String> values;

    public RegistryKeySet(Set<String> values) { this.values = Set.copyOf(values); }

    public Set<String> values() { return values; }
}
