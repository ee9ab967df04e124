/*
 * Holds the views of the account intro screen: a radio group for the hosting choice with a
 * self-host radio button, a button for restoring a backup and a nickname field. All are found by
 * id once, in the constructor.
 */
package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cweb.messenger.R;

/**
 * Binding of layout fragment_cweb_account_intro: views with an id, as the data binding
 * compiler would generate them.
 */
public class FragmentCwebAccountIntroBinding extends ViewDataBinding {
    @NonNull public final RadioGroup hostingSelector;
    @NonNull public final RadioButton selfHostToggle;
    @NonNull public final Button cwebRestoreBackup;
    @NonNull public final EditText nickname;

    /**
     * The fields are final, so they keep the views found here even if root's tree changes later.
     */
    public FragmentCwebAccountIntroBinding(@NonNull View root) {
        super(root);
        hostingSelector = root.findViewById(R.id.hosting_selector);
        selfHostToggle = root.findViewById(R.id.self_host_toggle);
        cwebRestoreBackup = root.findViewById(R.id.cweb_restore_backup);
        nickname = root.findViewById(R.id.nickname);
    }
}
