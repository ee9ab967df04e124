package eu.pelnemex.conversations.cweb;

import eu.pelnemex.conversations.cweb.schemas.LocalState;

/**
 * Edits the state in place; updateLocalState saves it only on true.
 */
public interface LocalStateUpdater {
  /**
   * @return false when the update is not actually needed.
   */
  boolean update(LocalState localState);
}
