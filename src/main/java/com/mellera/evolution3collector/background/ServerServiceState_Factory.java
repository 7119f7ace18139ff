/*
 * Dagger factory that builds a new ServerServiceState on every get() call and needs no
 * dependencies.
 */
package com.mellera.evolution3collector.background;

import dagger.internal.Factory;

public final class ServerServiceState_Factory implements Factory<ServerServiceState> {
  @Override
  public ServerServiceState get() {
    return newInstance();
  }

  /**
   * Returns one shared factory; the JVM initialises the holder class lazily on first use, so no
   * locking is needed.
   */
  public static ServerServiceState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServerServiceState newInstance() {
    return new ServerServiceState();
  }

  private static final class InstanceHolder {
    static final ServerServiceState_Factory INSTANCE = new ServerServiceState_Factory();
  }
}
