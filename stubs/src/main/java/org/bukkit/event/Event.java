// Stand-in for Bukkit's Event: something the server tells the listeners about.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
