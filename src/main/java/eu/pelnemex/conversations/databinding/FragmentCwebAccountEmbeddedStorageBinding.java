package eu.pelnemex.conversations.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cweb.messenger.R;

/**
 * Binding of layout fragment_cweb_account_embedded_storage: views with an id, as the data binding
 * compiler would generate them.
 */
public class FragmentCwebAccountEmbeddedStorageBinding extends ViewDataBinding {
    @NonNull public final ImageView accountImage;
    @NonNull public final EditText nickname;

    public FragmentCwebAccountEmbeddedStorageBinding(@NonNull View root) {
        super(root);
        accountImage = root.findViewById(R.id.account_image);
        nickname = root.findViewById(R.id.nickname);
    }
}
