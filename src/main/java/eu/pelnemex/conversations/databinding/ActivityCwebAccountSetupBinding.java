/*
 * Holds the views of the account-setup screen: a view pager, next and back buttons and a linear
 * button bar. Each is found by id in the root view once, when the binding is built.
 */
package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.cweb.messenger.R;

/**
 * Binding of layout activity_cweb_account_setup: views with an id, as the data binding
 * compiler would generate them.
 */
public class ActivityCwebAccountSetupBinding extends ViewDataBinding {
    @NonNull public final ViewPager accountSetupViewPager;
    @NonNull public final Button nextButton;
    @NonNull public final Button backButton;
    @NonNull public final LinearLayout buttonBar;

    /**
     * Lookups search only the tree under root, so root must be the inflated
     * activity_cweb_account_setup layout.
     */
    public ActivityCwebAccountSetupBinding(@NonNull View root) {
        super(root);
        accountSetupViewPager = root.findViewById(R.id.account_setup_view_pager);
        nextButton = root.findViewById(R.id.next_button);
        backButton = root.findViewById(R.id.back_button);
        buttonBar = root.findViewById(R.id.button_bar);
    }
}
