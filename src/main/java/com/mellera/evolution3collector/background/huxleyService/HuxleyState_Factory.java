/*
 * Dagger factory that creates a new HuxleyState on each get() and needs no inputs.
 */
package com.mellera.evolution3collector.background.huxleyService;

import dagger.internal.Factory;

public final class HuxleyState_Factory implements Factory<HuxleyState> {
  @Override
  public HuxleyState get() {
    return newInstance();
  }

  /**
   * Hands out one lazily created shared factory held in InstanceHolder.
   */
  public static HuxleyState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HuxleyState newInstance() {
    return new HuxleyState();
  }

  private static final class InstanceHolder {
    static final HuxleyState_Factory INSTANCE = new HuxleyState_Factory();
  }
}
