package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cweb.messenger.R;

/**
 * Binding of layout fragment_cweb_account_invite_respond2: views with an id, as the data binding
 * compiler would generate them.
 */
public class FragmentCwebAccountInviteRespond2Binding extends ViewDataBinding {
    @NonNull public final EditText inviteRespondResponseText;
    @NonNull public final Button inviteRespondShare;

    public FragmentCwebAccountInviteRespond2Binding(@NonNull View root) {
        super(root);
        inviteRespondResponseText = root.findViewById(R.id.invite_respond_response_text);
        inviteRespondShare = root.findViewById(R.id.invite_respond_share);
    }
}
