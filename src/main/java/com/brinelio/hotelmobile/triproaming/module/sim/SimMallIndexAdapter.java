/*
 * Declares a public class in the sim package with no members.
 */
package com.brinelio.hotelmobile.triproaming.module.sim;

public class SimMallIndexAdapter {
}
