package com.nortaren.weatherclear.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The city codes that currently have a page, in the order they were added.
 */
public class DataKeyRegistry {

    private static final DataKeyRegistry instance = new DataKeyRegistry();

    /**
     * LinkedHashSet keeps insertion order and ignores a repeated add, so re-adding a code keeps
     * its first position.
     */
    private final Set<String> keys = new LinkedHashSet<>();

    public static DataKeyRegistry getInstance() {
        return instance;
    }

    public synchronized void add(String key) {
        keys.add(key);
    }

    public synchronized void remove(String key) {
        keys.remove(key);
    }

    public synchronized int getCount() {
        return keys.size();
    }
}
