/*
 * Task states passed to callbacks; tasks begin at INIT, and HttpTask uses NONET when offline.
 */
package com.cy.jipinhui.network;

public enum TaskStatus {
	INIT, SUCC, FAIL, ERROR, NONET
}
