// Stand-in for androidx.databinding.ViewDataBinding of the data binding runtime (not served):
// the base of the generated binding classes, here holding only the root view.
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(@NonNull View root) {
        this.root = root;
    }

    /** The outermost view of the bound layout. */
    @NonNull
    public View getRoot() {
        return root;
    }
}
