// Stand-in for Bukkit's Ageable block data: a crop's age up to its maximum.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Ageable extends BlockData {
    private final int maximumAge;
    private int age;

    public Ageable(Material material, int maximumAge) {
        super(material);
        this.maximumAge = maximumAge;
    }

    public int getAge() { return age; }

    public void setAge(int age) { this.age = age; }

    public int getMaximumAge() { return maximumAge; }
}
