package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.samplestickerapp.StickerPackInfoActivity;

import org.sticker.market.R;

/**
 * Mode 0 treats contact as an email address. Any other mode opens it as a URI.
 */
public final class StickerPackInfoClickListener implements View.OnClickListener {
    public final int temp2;
    public final StickerPackInfoActivity activity;
    public final String contact;

    public StickerPackInfoClickListener(StickerPackInfoActivity prompt, String temp, int temp2) {
        this.temp2 = temp2;
        this.activity = prompt;
        this.contact = temp;
    }

    @Override
    public final void onClick(View view) {
        switch (temp2) {
            case 0:
                StickerPackInfoActivity content = activity;

                String title = this.contact;
                Uri uri;
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // The address goes both into the mailto URI and into EXTRA_EMAIL.
                uri = Uri.fromParts("mailto", title, null);
                intent.setData(uri);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{title});
                String prompt = content.getResources().getString(R.string.info_send_email_to_prompt);
                // A chooser lets the user pick the mail app.
                content.startActivity(Intent.createChooser(intent, prompt));
                break;
            default:
                Activity handler = activity;
                title = this.contact;
                // Uri.parse does not check the text. With no app to handle the intent,
                // startActivity throws ActivityNotFoundException.
                uri = Uri.parse(title);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                handler.startActivity(intent);
        }
    }
}
