/*
 * Declares no methods, so implementing it adds no obligations to a class.
 */
package com.common.lib.callback;

public interface GamePayCallback {
}
