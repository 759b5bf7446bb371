// Stand-in for Paper's TagEntry: one entry of a tag being defined, here another tag.
package io.papermc.paper.tag;

import io.papermc.paper.registry.tag.TagKey;

public record TagEntry<T>(TagKey<T> tag) {
    public static <T> TagEntry<T> tagEntry(TagKey<T> tag) { return new TagEntry<>(tag); }
}
