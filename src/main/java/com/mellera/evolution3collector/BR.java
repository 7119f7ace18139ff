package com.mellera.evolution3collector;

/**
 * A data binding generated class to access variables used in different layout files bindings.
 */
public class BR {
  /**
   * Id 0 means all bindable properties at once; DataBinderMapperImpl.InnerBrLookup maps 0 back to
   * "_all".
   */
  public static final int _all = 0;
}
