package com.mellera.evolution3collector;

/**
 * An aggregating root for all transitive dependencies to compute a deterministic output for
 * building.
 */
public final class Collector_ComponentTreeDeps {
}
