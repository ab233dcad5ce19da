package com.lunaimaging.insight.core.domain;

/**
 * Stand-in for the outside MediaCollection: only the name that permission requests carry.
 */
public class MediaCollection {

    private final String collectionName;

    public MediaCollection(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getCollectionName() {
        return collectionName;
    }
}
