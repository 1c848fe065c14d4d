/*
 * An empty type with no fields or methods.
 */
package com.common.lib.model;

public class GoogleLoginResult {
}
