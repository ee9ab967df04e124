package eu.pelnemex.conversations.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cweb.messenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * What a person sees and does on the setup wizard under Robolectric: the visible page, its texts
 * in a readable form, typing, pressing buttons, and waiting for background work.
 */
final class Screen {
    private Screen() {}

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root view of the pager's current page, or null while none is shown. */
    static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.account_setup_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            Fragment fragment = FragmentManager.findFragment(child);
            if (fragment.isMenuVisible()) return child;
        }
        return null;
    }

    /** A view of the current page. */
    static <T extends View> T find(Activity activity, int id) {
        return page(activity).findViewById(id);
    }

    static void type(Activity activity, int id, String text) {
        TextView view = find(activity, id);
        view.requestFocus();
        view.setText(text);
        idle();
    }

    /** Presses a button of the bar below the pages (Next/Done, Back) or of the current page. */
    static void press(Activity activity, int id) {
        View button = id == R.id.next_button || id == R.id.back_button
                ? activity.findViewById(id) : find(activity, id);
        if (!button.isEnabled() || !button.isShown())
            throw new AssertionError("button not available: " + text(activity));
        button.performClick();
        idle();
    }

    /** Idles the main looper until the value is non-null; null after 30 s. */
    static <T> T poll(Supplier<T> supplier) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            T value = supplier.get();
            if (value != null) return value;
            Thread.sleep(100);
        }
        return null;
    }

    /** The shown texts of the visible page and of the button bar, one line each, in order. */
    static String text(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(page(activity), lines);
        View bar = activity.findViewById(R.id.button_bar);
        if (bar.getVisibility() == View.VISIBLE) collect(bar, lines);
        return String.join("\n", lines);
    }

    private static void collect(View view, List<String> lines) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), lines);
            return;
        }
        if (!(view instanceof TextView)) return;
        TextView textView = (TextView) view;
        String text = textView.getText().toString();
        String line;
        if (view instanceof EditText) {
            line = "[field] " + (!text.isEmpty() ? text : textView.getHint() != null ? "(" + textView.getHint() + ")" : "(empty)");
            if (textView.getError() != null) line += "  <error: " + textView.getError() + ">";
        } else if (view instanceof CompoundButton) {
            line = "[choice " + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + text;
        } else if (view instanceof Button) {
            line = "[button" + (view.isEnabled() ? "" : ", off") + "] " + text;
        } else {
            if (text.isEmpty()) return;
            line = (lines.isEmpty() ? "[title] " : "[text] ") + text;
        }
        lines.add(line.replace("\n", "\n    "));
    }
}
