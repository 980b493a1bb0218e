/*
 * Interface with no methods, implemented by TimeTickNotifier.
 */
package com.nortaren.weatherclear.broadcast;

public interface TickSource {
}
