// Stand-in for the host chat app's OnAvatarPublication: the callback of an avatar upload.
package eu.pelnemex.conversations.ui.interfaces;

import androidx.annotation.StringRes;

public interface OnAvatarPublication {
    void onAvatarPublicationFailed(@StringRes int errorMessage);

    void onAvatarPublicationSucceeded();
}
