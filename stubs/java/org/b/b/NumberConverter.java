/*
 * Stand-in for an obfuscated number-converter interface (outside code no registry serves).
 */
package org.b.b;

public interface NumberConverter {
	/** Converts a number as typed or stored into plain dialling characters. */
	String convert(String number);
}
