// Stand-in for the host chat app's StartConversationActivity, its start screen: here only the
// hand-over of an invite URI from the intent that opened an earlier screen.
package eu.pelnemex.conversations.ui;

import android.content.Intent;

public class StartConversationActivity extends XmppActivity {
    public static final String EXTRA_INVITE_URI = "eu.pelnemex.conversations.invite_uri";

    /** Copies the invite URI, if any, from the intent from onto the intent to. */
    public static void addInviteUri(Intent to, Intent from) {
        if (from != null && from.hasExtra(EXTRA_INVITE_URI))
            to.putExtra(EXTRA_INVITE_URI, from.getStringExtra(EXTRA_INVITE_URI));
    }

    @Override
    void onBackendConnected() {}

    @Override
    protected void refreshUiReal() {}
}
