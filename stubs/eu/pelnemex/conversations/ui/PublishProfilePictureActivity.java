// Stand-in for the host chat app's PublishProfilePictureActivity, its screen for choosing the
// account's picture; the cweb code only starts it, with the account's bare jid as extra "account".
package eu.pelnemex.conversations.ui;

public class PublishProfilePictureActivity extends XmppActivity {
    @Override
    void onBackendConnected() {}

    @Override
    protected void refreshUiReal() {}
}
