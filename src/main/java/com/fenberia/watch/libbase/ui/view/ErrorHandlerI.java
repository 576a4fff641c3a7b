/*
 * An empty marker interface for error handlers; it declares no methods.
 */
package com.fenberia.watch.libbase.ui.view;

public interface ErrorHandlerI {
}
