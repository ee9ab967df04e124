/*
 * Callback that decides whether a LocalMetadataEnvelope matches a caller-defined condition.
 */
package org.selsator.utils;

import org.selsator.schemas.storage.LocalMetadataEnvelope;

public interface LocalMetadataPredicate {

  boolean match(LocalMetadataEnvelope metadata);

}
