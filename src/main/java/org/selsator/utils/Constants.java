/*
 * Holds the UTF-8 charset as a shared constant.
 */
package org.selsator.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class Constants {

  public static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

}
