/*
 * Dialog button listener that opens the app's store listing, built from the running package name.
 */
package app.reading.binding;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralrotro.cellbook.ui.activity.CellBookInfoActivity;

public class RateAppListener implements DialogInterface.OnClickListener {
    public final CellBookInfoActivity activity;

    public RateAppListener(CellBookInfoActivity cellBookInfoActivity) {
        this.activity = cellBookInfoActivity;
    }

    // Opens the store page, falling back to the web page when no market app is installed.
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + this.activity.getPackageName()));
        // resolveActivity returns null when no installed app handles the market scheme. The same
        // package's https listing is then used, which a browser can open.
        if (intent.resolveActivity(this.activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName()));
        }
        this.activity.startActivity(intent);
    }
}
