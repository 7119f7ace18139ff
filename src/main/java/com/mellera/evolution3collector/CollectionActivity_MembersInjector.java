/*
 * Fills the three injected fields of a CollectionActivity: a HuxleyHandler, a GPSCollectionHelper
 * and a HuxleyState. The three providers are captured once through create, and each injectMembers
 * call asks every provider for a value once and writes it straight into the matching field through
 * the static inject methods, in the order handler, GPS helper, state.
 */
package com.mellera.evolution3collector;

import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler;
import com.mellera.evolution3collector.background.huxleyService.HuxleyState;
import com.mellera.evolution3collector.misc.GPSCollectionHelper;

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
public final class CollectionActivity_MembersInjector implements MembersInjector<CollectionActivity> {
  private final Provider<HuxleyHandler> huxleyHandlerProvider;

  private final Provider<GPSCollectionHelper> gpsCollectionHelperProvider;

  private final Provider<HuxleyState> huxleyStateProvider;

  // Private so instances come only from create; the providers are stored as given and are not
  // called until injectMembers runs.
  private CollectionActivity_MembersInjector(Provider<HuxleyHandler> huxleyHandlerProvider,
      Provider<GPSCollectionHelper> gpsCollectionHelperProvider,
      Provider<HuxleyState> huxleyStateProvider) {
    this.huxleyHandlerProvider = huxleyHandlerProvider;
    this.gpsCollectionHelperProvider = gpsCollectionHelperProvider;
    this.huxleyStateProvider = huxleyStateProvider;
  }

  @Override
  public void injectMembers(CollectionActivity instance) {
    // Fields are assigned one at a time, so if a later provider's get throws, the earlier fields
    // are already set while the later ones keep their previous values.
    injectHuxleyHandler(instance, huxleyHandlerProvider.get());
    injectGpsCollectionHelper(instance, gpsCollectionHelperProvider.get());
    injectHuxleyState(instance, huxleyStateProvider.get());
  }

  public static MembersInjector<CollectionActivity> create(
      Provider<HuxleyHandler> huxleyHandlerProvider,
      Provider<GPSCollectionHelper> gpsCollectionHelperProvider,
      Provider<HuxleyState> huxleyStateProvider) {
    return new CollectionActivity_MembersInjector(huxleyHandlerProvider, gpsCollectionHelperProvider, huxleyStateProvider);
  }

  // Writes the field directly, so CollectionActivity.huxleyHandler must stay non-private and
  // non-final for this write to compile; the same holds for the other two inject methods.
  @InjectedFieldSignature("com.mellera.evolution3collector.CollectionActivity.huxleyHandler")
  public static void injectHuxleyHandler(CollectionActivity instance,
      HuxleyHandler huxleyHandler) {
    instance.huxleyHandler = huxleyHandler;
  }

  @InjectedFieldSignature("com.mellera.evolution3collector.CollectionActivity.gpsCollectionHelper")
  public static void injectGpsCollectionHelper(CollectionActivity instance,
      GPSCollectionHelper gpsCollectionHelper) {
    instance.gpsCollectionHelper = gpsCollectionHelper;
  }

  @InjectedFieldSignature("com.mellera.evolution3collector.CollectionActivity.huxleyState")
  public static void injectHuxleyState(CollectionActivity instance, HuxleyState huxleyState) {
    instance.huxleyState = huxleyState;
  }
}
