/*
 * Marker for task listeners; tasks dispatch by which sub-interface the listener implements.
 */
package com.cy.jipinhui.network;

public interface Callback {
}
