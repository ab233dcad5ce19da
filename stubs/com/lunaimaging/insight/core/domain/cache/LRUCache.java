package com.lunaimaging.insight.core.domain.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside LRUCache that UserServiceImpl imports: a map that keeps at most
 * capacity entries and drops the least recently used one first.
 */
public class LRUCache {

    private final Map<Object, Object> map;

    public LRUCache() {
        this(1000);
    }

    public LRUCache(final int capacity) {
        map = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        return map.put(key, value);
    }

    public synchronized Object remove(Object key) {
        return map.remove(key);
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized List getAll() {
        return new ArrayList<Object>(map.values());
    }
}
