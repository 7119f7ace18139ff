/*
 * Sets the single HuxleyHandler field of a SearchActivity: create stores one provider, and every
 * injectMembers call takes one value from it and hands it to injectHuxleyHandler.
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
public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<HuxleyHandler> huxleyHandlerProvider;

  private SearchActivity_MembersInjector(Provider<HuxleyHandler> huxleyHandlerProvider) {
    this.huxleyHandlerProvider = huxleyHandlerProvider;
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // Repeated calls ask the provider again and replace the field's current value.
    injectHuxleyHandler(instance, huxleyHandlerProvider.get());
  }

  public static MembersInjector<SearchActivity> create(
      Provider<HuxleyHandler> huxleyHandlerProvider) {
    return new SearchActivity_MembersInjector(huxleyHandlerProvider);
  }

  // Assigns the field directly, so SearchActivity.huxleyHandler must remain non-private and
  // non-final for this write to compile.
  @InjectedFieldSignature("com.mellera.evolution3collector.SearchActivity.huxleyHandler")
  public static void injectHuxleyHandler(SearchActivity instance,
      HuxleyHandler huxleyHandler) {
    instance.huxleyHandler = huxleyHandler;
  }
}
