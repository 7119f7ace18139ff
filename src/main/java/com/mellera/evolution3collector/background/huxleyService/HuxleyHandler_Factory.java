/*
 * Dagger factory for HuxleyHandler, which needs the application Context, a HuxleyState and the
 * ServerServiceState. create stores the three providers. get() resolves them in argument order and
 * passes them to newInstance, which calls the constructor, so a new handler is built on every
 * get().
 */
package com.mellera.evolution3collector.background.huxleyService;

import android.content.Context;

import com.mellera.evolution3collector.background.ServerServiceState;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HuxleyHandler_Factory implements Factory<HuxleyHandler> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<HuxleyState> stateProvider;

  private final Provider<ServerServiceState> serverServiceStateProvider;

  private HuxleyHandler_Factory(Provider<Context> applicationContextProvider,
      Provider<HuxleyState> stateProvider,
      Provider<ServerServiceState> serverServiceStateProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.stateProvider = stateProvider;
    this.serverServiceStateProvider = serverServiceStateProvider;
  }

  @Override
  public HuxleyHandler get() {
    // The providers are resolved left to right; if any one throws, no handler is built.
    return newInstance(applicationContextProvider.get(), stateProvider.get(), serverServiceStateProvider.get());
  }

  public static HuxleyHandler_Factory create(Provider<Context> applicationContextProvider,
      Provider<HuxleyState> stateProvider,
      Provider<ServerServiceState> serverServiceStateProvider) {
    return new HuxleyHandler_Factory(applicationContextProvider, stateProvider, serverServiceStateProvider);
  }

  /**
   * Static helper that can be used without providers, for example when the dependencies are wired
   * by hand.
   */
  public static HuxleyHandler newInstance(Context applicationContext, HuxleyState state,
      ServerServiceState serverServiceState) {
    return new HuxleyHandler(applicationContext, state, serverServiceState);
  }
}
