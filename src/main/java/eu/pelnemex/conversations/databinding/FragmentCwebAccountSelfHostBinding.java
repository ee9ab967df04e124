package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cweb.messenger.R;

/**
 * Binding of layout fragment_cweb_account_self_host: views with an id, as the data binding
 * compiler would generate them.
 */
public class FragmentCwebAccountSelfHostBinding extends ViewDataBinding {
    @NonNull public final TextView selfHostInfo;
    @NonNull public final EditText newStorageProfile;

    public FragmentCwebAccountSelfHostBinding(@NonNull View root) {
        super(root);
        selfHostInfo = root.findViewById(R.id.self_host_info);
        newStorageProfile = root.findViewById(R.id.new_storage_profile);
    }
}
