/*
 * Acts on a contact string from the pack info screen. Mode 0 treats the string as an email address
 * and opens an app chooser to write to it. Any other mode treats it as a URI and opens it with
 * ACTION_VIEW.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.samplestickerapp.StickerPackInfoActivity;

import org.sticker.market.R;

public final class StickerPackInfoClickListener implements View.OnClickListener {
    public final int mode;
    public final StickerPackInfoActivity activity;
    public final String contact;

    public StickerPackInfoClickListener(StickerPackInfoActivity activity, String contact, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                String address = this.contact;
                Uri uri;
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email.
                // The address is also put in EXTRA_EMAIL as a one-element array.
                uri = Uri.fromParts("mailto", address, null);
                intent.setData(uri);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                String prompt = activity.getResources().getString(R.string.info_send_email_to_prompt);
                // The chooser title comes from the info_send_email_to_prompt string resource.
                activity.startActivity(Intent.createChooser(intent, prompt));
                break;
            default:
                address = this.contact;
                // The contact string is parsed as given, so it should already carry its scheme,
                // such as http.
                uri = Uri.parse(address);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
        }
    }
}
