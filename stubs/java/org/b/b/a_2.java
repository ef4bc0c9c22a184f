/*
 * Stand-in for an obfuscated number-converter interface (outside code no registry serves).
 */
package org.b.b;

public interface a_2 {
	/** Converts a number as typed or stored into plain dialling characters. */
	String a(String number);
}
