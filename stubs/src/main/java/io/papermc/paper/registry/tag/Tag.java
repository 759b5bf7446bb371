// Stand-in for Paper's Tag: a resolved tag, a set of entry keys.
package io.papermc.paper.registry.tag;

import io.papermc.paper.registry.set.RegistryKeySet;

import java.util.Set;

public class Tag<T> extends RegistryKeySet<T> {
    public Tag(Set<String> values) { super(values); }
}
