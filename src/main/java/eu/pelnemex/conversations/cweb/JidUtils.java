/*
 * Converts between cweb ids or session ids and XMPP Jids. Contacts use the domain "cweb" and
 * shared sessions use "cwebsharedsession", each with a base32 id as the local part. The parsing
 * methods return null on a mismatch, logging when the domain matches but the id does not decode.
 * The building methods either throw or log and return null, as ignoreErrors chooses.
 */
package eu.pelnemex.conversations.cweb;

import android.util.Log;

import eu.pelnemex.conversations.Config;
import eu.pelnemex.conversations.xmpp.Jid;

import java.nio.ByteBuffer;

import org.selsator.schemas.comm.SessionId;
import org.selsator.schemas.comm.SessionType;

public class JidUtils {

  /**
   * Returns null silently for other domains, and logs when the domain is cweb but the local part
   * is not a valid id.
   */
  public static byte[] getCwebId(Jid jid) {
    if (!isCwebDomain(jid))
      return null;
    byte[] id = CwebService.idFromString(jid.getLocal());
    if (id == null)
      Log.i(Config.LOGTAG, "Error extracting cweb id from " + jid.toString());
    return id;
  }

  public static boolean isCwebContact(Jid jid) {
    return getCwebId(jid) != null;
  }

  private static boolean isCwebDomain(Jid jid) {
    return "cweb".equals(jid.getDomain().toString());
  }

  /**
   * Returns null for null or malformed input instead of throwing.
   */
  public static Jid stringToJidSafe(String jidString) {
    if (jidString == null)
      return null;
    try {
      return Jid.of(jidString);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * idToString throws for an invalid id. The exception is caught here, and ignoreErrors picks
   * between rethrowing it wrapped and logging it and returning null.
   */
  public static Jid constructContactJid(byte[] id, String resourcePart, boolean ignoreErrors) {
    try {
      return Jid.of(CwebService.idToString(id), "cweb", resourcePart);
    } catch (Exception e) {
      if (!ignoreErrors)
        throw new RuntimeException(e);
      CwebService.getInstance().getLog().error("Failed to construct jid", e);
      return null;
    }
  }

  public static Jid constructContactJid(byte[] id, boolean ignoreErrors) {
    return constructContactJid(id, null, ignoreErrors);
  }

  /**
   * Unlike contact jids, the id is base32-encoded without the isValidId check.
   */
  public static Jid constructConferenceJid(byte[] id, boolean ignoreErrors) {
    try {
      return Jid.of(org.selsator.utils.Utils.toBase32String(id), "cwebsharedsession", null);
    } catch (Exception e) {
      if (!ignoreErrors)
        throw new RuntimeException(e);
      CwebService.getInstance().getLog().error("Failed to construct jid", e);
      return null;
    }

  }

  /**
   * Only checks that the local part decodes from base32; it does not apply the isValidId test used
   * for contacts.
   */
  public static byte[] getCwebSharedSessionId(Jid jid) {
    if (!isCwebSharedSessionDomain(jid))
      return null;

    byte[] id = org.selsator.utils.Utils.fromBase32String(jid.getLocal());
    if (id == null)
      Log.i(Config.LOGTAG, "Error extracting cweb shared session id from " + jid.toString());
    return id;
  }

  /**
   * A cweb domain maps to COMM_SESSION and a shared-session domain to SHARED_SESSION; any other
   * domain, or an id that does not decode, gives null.
   */
  public static SessionId getCwebSessionId(Jid jid) {
    if (isCwebDomain(jid)) {
      byte[] id = CwebService.idFromString(jid.getLocal());
      if (id == null) {
        Log.i(Config.LOGTAG, "Error extracting cweb id from " + jid.toString());
        return null;
      }
      return new SessionId(SessionType.COMM_SESSION, ByteBuffer.wrap(id));
    }

    if (isCwebSharedSessionDomain(jid)) {
      byte[] id = org.selsator.utils.Utils.fromBase32String(jid.getLocal());
      if (id == null) {
        Log.i(Config.LOGTAG, "Error extracting cweb shared session id from " + jid.toString());
        return null;
      }
      return new SessionId(SessionType.SHARED_SESSION, ByteBuffer.wrap(id));
    }

    Log.i(Config.LOGTAG, "Error extracting cweb session id from " + jid.toString());
    return null;
  }

  public static boolean isCwebSharedSession(Jid jid) {
    return isCwebSharedSessionDomain(jid) && getCwebSharedSessionId(jid) != null;
  }

  private static boolean isCwebSharedSessionDomain(Jid jid) {
    return "cwebsharedsession".equals(jid.getDomain().toString());
  }

  /**
   * Inverse of getCwebSessionId; session types other than these two give null.
   */
  public static Jid constructJid(SessionId sessionId, boolean ignoreErrors) {
    if (sessionId.getType() == SessionType.COMM_SESSION)
      return constructContactJid(sessionId.getId(), ignoreErrors);
    if (sessionId.getType() == SessionType.SHARED_SESSION)
      return constructConferenceJid(sessionId.getId(), ignoreErrors);
    return null;
  }
}
