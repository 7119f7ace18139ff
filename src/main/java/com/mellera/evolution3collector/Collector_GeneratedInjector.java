/*
 * Entry point in the singleton component; SingletonC implements it to fill a Collector's fields.
 */
package com.mellera.evolution3collector;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface Collector_GeneratedInjector {
  void injectCollector(Collector collector);
}
