// Stand-in for Paper's PreFlattenTagRegistrar: defines tags from entries before they are flattened.
package io.papermc.paper.tag;

import io.papermc.paper.registry.tag.TagKey;

import java.util.Collection;

public interface PreFlattenTagRegistrar<T> {
    void setTag(TagKey<T> tag, Collection<TagEntry<T>> entries);
}
