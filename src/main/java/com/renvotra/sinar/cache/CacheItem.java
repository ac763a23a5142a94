/*
 * Immutable holder of one string id, set once in the constructor and read through getId.
 */
package com.renvotra.sinar.cache;

/**
 * An entry of ItemRegistry's primary index, keyed by its id.
 */
public class CacheItem {

    private final String id;

    public CacheItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
