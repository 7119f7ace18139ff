/*
 * Declares the single method that fills the injected fields of a ServerService.
 */
package com.mellera.evolution3collector.background;

public interface ServerService_GeneratedInjector {
  void injectServerService(ServerService serverService);
}
