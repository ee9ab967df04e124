/*
 * Holds the views of the account-update screen: an account image, a nickname field, a text view
 * for the current storage profile, four buttons (self host, join, new invite, hosted accounts) and
 * a text view for a background-restriction message. Every view is found by id in the root view
 * once, in the constructor, and kept in a final field.
 */
package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cweb.messenger.R;

/**
 * Binding of layout fragment_cweb_account_update: views with an id, as the data binding
 * compiler would generate them.
 */
public class FragmentCwebAccountUpdateBinding extends ViewDataBinding {
    @NonNull public final ImageView accountImage;
    @NonNull public final EditText nickname;
    @NonNull public final TextView currentStorageProfile;
    @NonNull public final Button selfHostButton;
    @NonNull public final Button joinButton;
    @NonNull public final Button newInviteButton;
    @NonNull public final Button hostedAccountsButton;
    @NonNull public final TextView backgroundRestrictedMessage;

    /**
     * Root must be the inflated fragment_cweb_account_update layout, since lookups search only its
     * tree.
     */
    public FragmentCwebAccountUpdateBinding(@NonNull View root) {
        super(root);
        accountImage = root.findViewById(R.id.account_image);
        nickname = root.findViewById(R.id.nickname);
        currentStorageProfile = root.findViewById(R.id.current_storage_profile);
        selfHostButton = root.findViewById(R.id.self_host_button);
        joinButton = root.findViewById(R.id.join_button);
        newInviteButton = root.findViewById(R.id.new_invite_button);
        hostedAccountsButton = root.findViewById(R.id.hosted_accounts_button);
        backgroundRestrictedMessage = root.findViewById(R.id.background_restricted_message);
    }
}
