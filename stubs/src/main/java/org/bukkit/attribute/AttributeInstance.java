// Stand-in for Bukkit's AttributeInstance: an entity's value of one attribute.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getValue();
}
