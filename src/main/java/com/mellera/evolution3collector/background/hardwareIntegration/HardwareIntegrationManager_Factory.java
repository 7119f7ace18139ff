/*
 * Dagger factory that builds a HardwareIntegrationManager from a Context and a ServerServiceState.
 * The providers are stored at create time and resolved only when get() is called, and each call
 * constructs a new manager.
 */
package com.mellera.evolution3collector.background.hardwareIntegration;

import android.content.Context;

import com.mellera.evolution3collector.background.ServerServiceState;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HardwareIntegrationManager_Factory implements Factory<HardwareIntegrationManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ServerServiceState> serverServiceStateProvider;

  private HardwareIntegrationManager_Factory(Provider<Context> contextProvider,
      Provider<ServerServiceState> serverServiceStateProvider) {
    this.contextProvider = contextProvider;
    this.serverServiceStateProvider = serverServiceStateProvider;
  }

  @Override
  public HardwareIntegrationManager get() {
    // Both providers are queried on every call, so the manager receives whatever instances their
    // scopes yield at that moment.
    return newInstance(contextProvider.get(), serverServiceStateProvider.get());
  }

  public static HardwareIntegrationManager_Factory create(Provider<Context> contextProvider,
      Provider<ServerServiceState> serverServiceStateProvider) {
    return new HardwareIntegrationManager_Factory(contextProvider, serverServiceStateProvider);
  }

  /**
   * Static entry point for callers that already hold both dependencies.
   */
  public static HardwareIntegrationManager newInstance(Context context,
      ServerServiceState serverServiceState) {
    return new HardwareIntegrationManager(context, serverServiceState);
  }
}
