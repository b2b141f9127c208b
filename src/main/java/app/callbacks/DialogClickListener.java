/*
 * Handles dialog buttons for two owners, chosen by type. Type 0 dismisses an ErrorDialogFragment,
 * type 1 opens the store page for whichever WhatsApp apps are installed, and any other value
 * deletes every downloaded sticker from PackRepository and empties the StickerPageFragment's
 * pages. target holds the owner and is cast to the class its type expects.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.example.samplestickerapp.StickerPageFragment;

import app.repository.PackRepository;

import java.util.ArrayList;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The StickerPageFragment constructor sets 2; the other constructor passes its argument
     * through, which must be 0 or 1, because any other value reaches the default branch, and that
     * branch casts target to StickerPageFragment.
     */
    public final int type;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                AddStickerPackActivity.ErrorDialogFragment dialogFragment = (AddStickerPackActivity.ErrorDialogFragment) target;

                dialogFragment.dismiss();
                return;
            case 1:
                AddStickerPackActivity.ErrorDialogFragment fragment = (AddStickerPackActivity.ErrorDialogFragment) target;

                // The fragment may already be detached, and then there is no PackageManager to
                // query.
                if (fragment.getActivity() == null) {
                    return;
                }
                PackageManager packageManager = fragment.getActivity().getPackageManager();

                boolean isWhatsAppPackageInstalled = WhatsAppHelper.isPackageInstalled("com.whatsapp", packageManager);
                boolean isWhatsAppBusinessPackageInstalled = WhatsAppHelper.isPackageInstalled("com.whatsapp.w4b", packageManager);

                String link;

                // Opens the store page of whichever WhatsApp app is installed
                if (isWhatsAppPackageInstalled && isWhatsAppBusinessPackageInstalled) {
                    link = "https://play.google.com/store/apps/developer?id=WhatsApp+LLC";
                } else {
                    if (isWhatsAppPackageInstalled) {
                        link = "http://play.google.com/store/apps/details?id=com.whatsapp";
                    } else if (isWhatsAppBusinessPackageInstalled) {
                        link = "http://play.google.com/store/apps/details?id=com.whatsapp.w4b";
                    } else {
                        // With neither app installed the click does nothing.
                        return;
                    }
                }

                fragment.openPlayStore(link);
                return;
            default:
                StickerPageFragment stickerPageFragment = (StickerPageFragment) target;

                PackRepository repository = PackRepository.getInstance();
                // Deletes the stored downloads first, then gives the fragment an empty page list.
                repository.downloadedStickerDao.deleteAll();
                stickerPageFragment.pages.clear();
                stickerPageFragment.addPages(new ArrayList<>(), 0L);

        }
    }

    public DialogClickListener(StickerPageFragment fragment) {
        this.type = 2;
        this.target = fragment;
    }

    public DialogClickListener(AddStickerPackActivity.ErrorDialogFragment fragment, int type) {
        this.type = type;
        this.target = fragment;
    }
}
