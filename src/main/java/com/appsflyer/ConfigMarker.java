/*
 * Declares an empty interface with no methods.
 */
package com.appsflyer;

public interface ConfigMarker {

}
