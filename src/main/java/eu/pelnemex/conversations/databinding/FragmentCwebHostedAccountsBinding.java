package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cweb.messenger.R;

/**
 * Binding of layout fragment_cweb_hosted_accounts: views with an id, as the data binding
 * compiler would generate them.
 */
public class FragmentCwebHostedAccountsBinding extends ViewDataBinding {
    @NonNull public final TableLayout accountTable;

    public FragmentCwebHostedAccountsBinding(@NonNull View root) {
        super(root);
        accountTable = root.findViewById(R.id.account_table);
    }
}
