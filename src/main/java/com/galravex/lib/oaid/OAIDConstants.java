/*
 * Mutable static holder for an OAID string, readable from anywhere.
 */
package com.galravex.lib.oaid;

public class OAIDConstants {

    public static String OAID = "";
}
