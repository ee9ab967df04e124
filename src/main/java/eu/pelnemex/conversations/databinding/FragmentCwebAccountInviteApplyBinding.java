/*
 * Holds the views of the screen where an invite is applied: an input field, and text views for the
 * storage profile and the admin's name with their titles. Each is found by id in the root view
 * when the binding is built.
 */
package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cweb.messenger.R;

/**
 * Binding of layout fragment_cweb_account_invite_apply: views with an id, as the data binding
 * compiler would generate them.
 */
public class FragmentCwebAccountInviteApplyBinding extends ViewDataBinding {
    @NonNull public final EditText inviteApplyInput;
    @NonNull public final TextView inviteApplyStorageProfile;
    @NonNull public final TextView inviteApplyAdminTitle;
    @NonNull public final TextView inviteApplyAdminName;
    @NonNull public final TextView inviteApplyStorageProfileTitle;

    /**
     * Each lookup searches only below root, so root must be the inflated
     * fragment_cweb_account_invite_apply layout for these ids to be found.
     */
    public FragmentCwebAccountInviteApplyBinding(@NonNull View root) {
        super(root);
        inviteApplyInput = root.findViewById(R.id.invite_apply_input);
        inviteApplyStorageProfile = root.findViewById(R.id.invite_apply_storage_profile);
        inviteApplyAdminTitle = root.findViewById(R.id.invite_apply_admin_title);
        inviteApplyAdminName = root.findViewById(R.id.invite_apply_admin_name);
        inviteApplyStorageProfileTitle = root.findViewById(R.id.invite_apply_storage_profile_title);
    }
}
