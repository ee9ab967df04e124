// Stand-in for the host chat app's AvatarWorkerTask: loadAvatar shows an account's picture in an
// image view, here the self contact's photo when it has one, else a plain grey circle of the
// given size.
package eu.pelnemex.conversations.ui.util;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DimenRes;

import eu.pelnemex.conversations.entities.Account;

public class AvatarWorkerTask {
    private AvatarWorkerTask() {}

    public static void loadAvatar(Account account, ImageView imageView, @DimenRes int size) {
        String photo = account == null ? null : account.getSelfContact().getProfilePhoto();
        if (photo != null) {
            imageView.setImageURI(Uri.parse(photo));
            return;
        }
        int px = imageView.getResources().getDimensionPixelSize(size);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicWidth(px);
        circle.setIntrinsicHeight(px);
        circle.getPaint().setColor(Color.GRAY);
        imageView.setImageDrawable(circle);
    }
}
