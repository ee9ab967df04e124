// Stand-in for the host chat app's XmppActivity, the base of its screens: it gets the host service
// when created (the service does the host's start on first use, so that is done before the screen
// reads any cweb state) and reports it through onBackendConnected each time the screen starts, as
// the host does once its service is bound.
package eu.pelnemex.conversations.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import eu.pelnemex.conversations.services.XmppConnectionService;

public abstract class XmppActivity extends FragmentActivity {
    public XmppConnectionService xmppConnectionService;

    abstract void onBackendConnected();

    protected abstract void refreshUiReal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xmppConnectionService = XmppConnectionService.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onBackendConnected();
    }

    /**
     * True when files may be read; before API 29 a missing permission is asked for with the
     * request code and false is returned.
     */
    protected boolean hasStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= 29
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) return true;
        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
