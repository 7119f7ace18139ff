/*
 * Dagger members injector that fills three fields of an already created ServerService: its
 * HuxleyHandler, HuxleyState and ServerServiceState. create captures one provider per field.
 * injectMembers pulls a value from each provider and hands it to the static inject methods, which
 * can also be called one at a time.
 */
package com.mellera.evolution3collector.background;

import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler;
import com.mellera.evolution3collector.background.huxleyService.HuxleyState;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ServerService_MembersInjector implements MembersInjector<ServerService> {
  private final Provider<HuxleyHandler> huxleyHandlerProvider;

  private final Provider<HuxleyState> huxleyStateProvider;

  private final Provider<ServerServiceState> serverServiceStateProvider;

  private ServerService_MembersInjector(Provider<HuxleyHandler> huxleyHandlerProvider,
      Provider<HuxleyState> huxleyStateProvider,
      Provider<ServerServiceState> serverServiceStateProvider) {
    this.huxleyHandlerProvider = huxleyHandlerProvider;
    this.huxleyStateProvider = huxleyStateProvider;
    this.serverServiceStateProvider = serverServiceStateProvider;
  }

  @Override
  public void injectMembers(ServerService instance) {
    // Each provider is asked again on every call, so whether instances are shared across
    // injections depends only on how the providers are scoped.
    injectHuxleyHandler(instance, huxleyHandlerProvider.get());
    injectHuxleyState(instance, huxleyStateProvider.get());
    injectServerServiceState(instance, serverServiceStateProvider.get());
  }

  public static MembersInjector<ServerService> create(
      Provider<HuxleyHandler> huxleyHandlerProvider, Provider<HuxleyState> huxleyStateProvider,
      Provider<ServerServiceState> serverServiceStateProvider) {
    return new ServerService_MembersInjector(huxleyHandlerProvider, huxleyStateProvider, serverServiceStateProvider);
  }

  /**
   * Writes the field directly, so ServerService must keep these fields non-private and in this
   * package.
   */
  public static void injectHuxleyHandler(ServerService instance, HuxleyHandler huxleyHandler) {
    instance.huxleyHandler = huxleyHandler;
  }

  public static void injectHuxleyState(ServerService instance, HuxleyState huxleyState) {
    instance.huxleyState = huxleyState;
  }

  public static void injectServerServiceState(ServerService instance,
      ServerServiceState serverServiceState) {
    instance.serverServiceState = serverServiceState;
  }
}
