/*
 * Sets the single HuxleyHandler field of a Collector: create captures one provider, and each
 * injectMembers call takes one value from it and assigns it through injectHuxleyHandler.
 */
package com.mellera.evolution3collector;

import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class Collector_MembersInjector implements MembersInjector<Collector> {
  private final Provider<HuxleyHandler> huxleyHandlerProvider;

  private Collector_MembersInjector(Provider<HuxleyHandler> huxleyHandlerProvider) {
    this.huxleyHandlerProvider = huxleyHandlerProvider;
  }

  @Override
  public void injectMembers(Collector instance) {
    // Each call asks the provider again and overwrites whatever the field held before.
    injectHuxleyHandler(instance, huxleyHandlerProvider.get());
  }

  public static MembersInjector<Collector> create(
      Provider<HuxleyHandler> huxleyHandlerProvider) {
    return new Collector_MembersInjector(huxleyHandlerProvider);
  }

  // Assigns the field directly, so Collector.huxleyHandler must stay non-private and non-final for
  // this write to compile.
  @InjectedFieldSignature("com.mellera.evolution3collector.Collector.huxleyHandler")
  public static void injectHuxleyHandler(Collector instance, HuxleyHandler huxleyHandler) {
    instance.huxleyHandler = huxleyHandler;
  }
}
