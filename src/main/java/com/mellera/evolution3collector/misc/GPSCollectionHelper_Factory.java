/*
 * Supplies GPSCollectionHelper instances to Dagger: create returns one shared factory held in a
 * holder class, and each get builds a new helper through newInstance.
 */
package com.mellera.evolution3collector.misc;

import dagger.internal.Factory;

public final class GPSCollectionHelper_Factory implements Factory<GPSCollectionHelper> {
    @Override
    public GPSCollectionHelper get() {
        return newInstance();
    }

    public static GPSCollectionHelper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static GPSCollectionHelper newInstance() {
        return new GPSCollectionHelper();
    }

    /**
     * Loaded on the first create call, which gives one factory instance without explicit locking.
     */
    private static final class InstanceHolder {
        static final GPSCollectionHelper_Factory INSTANCE = new GPSCollectionHelper_Factory();
    }
}
