// Stand-in for Paper's WritableRegistry: register a new entry of type T from a builder B.
package io.papermc.paper.registry.event;

import io.papermc.paper.registry.TypedKey;
import io.papermc.paper.registry.tag.Tag;
import io.papermc.paper.registry.tag.TagKey;

import java.util.function.Consumer;

public interface WritableRegistry<T, B> {
    void register(TypedKey<T> key, Consumer<? super B> value);

    /** The tag's items, resolved by the server. */
    <V> Tag<V> tag(TagKey<V> key);
}
