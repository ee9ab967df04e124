/*
 * Holds the views of the first invite-response screen: an input field, a text view for a nickname
 * and an editable subdirectory field. All are found by id in the root view when the binding is
 * built.
 */
package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cweb.messenger.R;

/**
 * Binding of layout fragment_cweb_account_invite_respond1: views with an id, as the data binding
 * compiler would generate them.
 */
public class FragmentCwebAccountInviteRespond1Binding extends ViewDataBinding {
    @NonNull public final EditText inviteRespondInput;
    @NonNull public final TextView inviteRespondFromNickname;
    @NonNull public final EditText inviteRespondSubdir;

    /**
     * Root must be the inflated fragment_cweb_account_invite_respond1 layout, since lookups search
     * only its tree.
     */
    public FragmentCwebAccountInviteRespond1Binding(@NonNull View root) {
        super(root);
        inviteRespondInput = root.findViewById(R.id.invite_respond_input);
        inviteRespondFromNickname = root.findViewById(R.id.invite_respond_from_nickname);
        inviteRespondSubdir = root.findViewById(R.id.invite_respond_subdir);
    }
}
