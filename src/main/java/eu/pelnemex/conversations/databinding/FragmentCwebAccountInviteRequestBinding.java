/*
 * Holds the views of the invite-request screen: an info text, an editable request text and a share
 * button. Each is found by id in the given root view once, at construction.
 */
package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cweb.messenger.R;

/**
 * Binding of layout fragment_cweb_account_invite_request: views with an id, as the data binding
 * compiler would generate them.
 */
public class FragmentCwebAccountInviteRequestBinding extends ViewDataBinding {
    @NonNull public final TextView inviteRequestInfo;
    @NonNull public final EditText inviteRequestText;
    @NonNull public final Button inviteRequestShare;

    /**
     * Root must be the inflated fragment_cweb_account_invite_request layout for these ids to be
     * found.
     */
    public FragmentCwebAccountInviteRequestBinding(@NonNull View root) {
        super(root);
        inviteRequestInfo = root.findViewById(R.id.invite_request_info);
        inviteRequestText = root.findViewById(R.id.invite_request_text);
        inviteRequestShare = root.findViewById(R.id.invite_request_share);
    }
}
