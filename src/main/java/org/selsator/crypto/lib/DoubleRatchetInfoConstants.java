/*
 * HKDF info labels that keep the derivations apart: session and ratchet steps, body keys, header
 * keys, and the serial-based keys of DoubleRatchetMessageKeyExtension.
 */
package org.selsator.crypto.lib;

import java.nio.charset.StandardCharsets;

public abstract class DoubleRatchetInfoConstants {
  static final byte[] INFO_SESSION = "CwebSession".getBytes(StandardCharsets.UTF_8);
  static final byte[] INFO_MESSAGE = "CwebMessage".getBytes(StandardCharsets.UTF_8);
  static final byte[] INFO_HEADERS = "CwebMessageHeader".getBytes(StandardCharsets.UTF_8);
  static final byte[] INFO_MESSAGE_KEY = "CwebFrameName".getBytes(StandardCharsets.UTF_8);
}
