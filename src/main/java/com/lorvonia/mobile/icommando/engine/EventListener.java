/*
 * Callback that receives one event of type T and returns a boolean.
 */
package com.lorvonia.mobile.icommando.engine;

public interface EventListener<T> {
	boolean notify(final T event);
}
