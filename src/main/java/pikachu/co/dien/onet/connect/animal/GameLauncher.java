/*
 * Builds and shows an AlertDialog for a promoted app. A padded, justified TextView holds the
 * content, and the positive button opens the given package's page through AppUtils. The closeable
 * flag decides two things: whether back or a tap outside can dismiss the dialog, and whether a
 * close button is added.
 */
package pikachu.co.dien.onet.connect.animal;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.util.AppUtils;
import pikachu.co.dien.onet.connect.animal.util.TextJustifier;

/**
 * Shows the notice for a promoted app, with a button that opens its store page.
 */
public class GameLauncher {

    public static void launch(Activity activity, String title, String content, String packageName, boolean closeable) {
        TextView contentView = new TextView(activity);
        // Padding is 16 dp converted to pixels with the screen density; at xhdpi, where density is
        // 2.0, that comes to 32 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setText(content);
        TextJustifier.justify(contentView);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(contentView)
                .setCancelable(closeable)
                .setPositiveButton(R.string.notice_open, (dialog, which) -> AppUtils.openAppPage(activity, packageName));
        if (closeable) {
            builder.setNegativeButton(R.string.notice_close, null);
        }
        builder.show();
    }
}
