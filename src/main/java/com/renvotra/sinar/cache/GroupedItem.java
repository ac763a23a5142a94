/*
 * Immutable pair of an id and a group name, both fixed at construction and exposed only through
 * getters.
 */
package com.renvotra.sinar.cache;

/**
 * An entry of ItemRegistry's secondary index, keyed by its id and listed by its group.
 */
public class GroupedItem {

    private final String id;
    private final String group;

    public GroupedItem(String id, String group) {
        this.id = id;
        this.group = group;
    }

    public String getId() {
        return id;
    }

    public String getGroup() {
        return group;
    }
}
