/*
 * Holds the sixteen uppercase hexadecimal digits as a character table.
 */
package eu.pelnemex.conversations.cweb;

public class EncodingUtils {

  final private static char[] hexArray = "0123456789ABCDEF".toCharArray();

}
