// Stand-in for the host chat app's ImportBackupActivity, its backup import screen; the cweb code
// only starts it.
package eu.pelnemex.conversations.ui;

public class ImportBackupActivity extends XmppActivity {
    @Override
    void onBackendConnected() {}

    @Override
    protected void refreshUiReal() {}
}
