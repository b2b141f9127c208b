/*
 * Drives adding a sticker pack to WhatsApp. downloadPack fetches any tray icon or sticker file
 * missing from disk, and each download callback records its result in packReady or
 * stickerDownloadState and calls addPackToWhatsApp again. That method goes on only once every file
 * is present; it then registers the pack with StickerContentProvider and launches an add intent
 * with request code 200. pendingPack marks the pack in progress and blocks another download until
 * onActivityResult, a failure path or a download error clears it, and a successful result saves
 * the pack as a DownloadedSticker in PackRepository.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.samplestickerapp.StickerApplication;
import com.example.samplestickerapp.StickerContentProvider;

import java.io.File;
import java.util.HashMap;

import org.sticker.market.R;

import app.common.AppUtils;
import app.model.DownloadedSticker;
import app.model.PageItem;
import app.model.RequestConfig;
import com.google.gson.Gson;
import app.repository.PackRepository;
import app.network.ApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.greenrobot.eventbus.EventBus;

public abstract class AddStickerPackActivity extends BaseActivity {

    /**
     * Item being added, non-null from downloadPack until the flow ends; onActivityResult reads it
     * to record the result.
     */
    public PageItem pendingPack;
    /**
     * Maps each sticker image name to whether its file is on disk; rebuilt for every download and
     * updated by StickerDownloadCallback.
     */
    public HashMap<String, Boolean> stickerDownloadState;
    /**
     * True once the tray icon file exists, set here or by TrayIconDownloadCallback.
     */
    public boolean packReady;

    public void downloadPack(PageItem listItem, StickerPack pack) {
        // Ignores the request while another pack is pending, or when the pack has no sticker list.
        if (pack == null || pack.getStickers() == null || pendingPack != null) {
            return;
        }

        // Fills in the app's own store link when the pack carries none.
        if (pack.androidPlayStoreLink == null) {
            pack.androidPlayStoreLink = getString(R.string.play_store_link);
        }

        final View view = findViewById(android.R.id.content);

        // Set before any download starts, so a repeated tap is ignored and the callbacks find the
        // pack in progress.
        pendingPack = listItem;
        // The progress shown here is hidden by addPackToWhatsApp on the ready path or by a
        // download error.
        EventBus.getDefault().post(new RequestConfig("event_show_progress"));
        packReady = false;
        // A fresh map, so flags left from an earlier pack don't count.
        stickerDownloadState = new HashMap<String, Boolean>();

        File trayIcon = AppUtils.getStickerFile(pack.identifier, pack.trayImageFile);
        if (!trayIcon.exists()) {
            packReady = false;
            ApiClient.getInstance().downloadFile(pack.identifier, pack.trayImageFile, new TrayIconDownloadCallback(this, pack, view));
        } else {
            packReady = true;
        }

        // Files already on disk are marked done at once; each missing one starts a download whose
        // callback sets its flag.
        for (StickerData sticker : pack.getStickers()) {
            if (!AppUtils.getStickerFile(pack.identifier, sticker.imageName).exists()) {
                stickerDownloadState.put(sticker.imageName, false);
                ApiClient.getInstance().downloadFile(pack.identifier, sticker.imageName, new StickerDownloadCallback(this, sticker, pack, view));
            } else {
                stickerDownloadState.put(sticker.imageName, true);
            }
        }
        // Goes through at once only when nothing had to be downloaded; otherwise it returns
        // quietly and the callback of whichever download completes the set repeats the call.
        addPackToWhatsApp(pack);
    }

    public void openPack(PageItem listItem, StickerPack pack) {
        // Items of type 2 open their sticker URL through an intent instead of downloading.
        if (listItem != null && listItem.getStickerItem() != null && listItem.getStickerItem().getType() == 2) {
            openPackInStore(listItem);
        } else {
            downloadPack(listItem, pack);
        }
    }

    public void openPackInStore(PageItem listItem) {
        if (listItem == null || listItem.getStickerItem() == null || TextUtils.isEmpty(listItem.getStickerItem().getStickerUrl())) {
            return;
        }
        // The sticker URL is the link opened. Starting an activity from the application context
        // requires FLAG_ACTIVITY_NEW_TASK.
        Intent intent = AppUtils.buildPackageIntent(StickerApplication.appContext, null, listItem.getStickerItem().getStickerUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StickerApplication.appContext.startActivity(intent);
        // Reports the open through sendFeedback with the item id.
        ApiClient.getInstance().sendFeedback(listItem.getId(), 2, 1, null);
    }

    /**
     * Called by downloadPack and after every successful download. A sticker missing from the map
     * unboxes null and throws, which the catch turns into not ready.
     */
    public final void addPackToWhatsApp(StickerPack pack) {
        // Goes on only once the tray icon and every sticker are on disk
        boolean ready = packReady;
        if (ready) {
            try {
                for (StickerData sticker : pack.getStickers()) {
                    if (!stickerDownloadState.get(sticker.imageName)) {
                        ready = false;
                        break;
                    }
                }
            } catch (Exception e) {
                ready = false;
            }
        }

        if (ready) {
            // Replaces any earlier copy of the pack in the provider and registers its asset URIs
            StickerContentProvider provider = StickerContentProvider.instance;
            for (int i = 0; i < provider.stickerPacks.size(); i++) {
                // Matches by identifier and removes only the first match before adding this pack
                // object.
                if (provider.stickerPacks.get(i).identifier.equals(pack.identifier)) {
                    provider.stickerPacks.remove(i);
                    break;
                }
            }
            provider.stickerPacks.add(pack);
            // The URI matcher returns 5 for the tray image path and 4 for each sticker path, under
            // the same authority that createAddIntent sends.
            StickerContentProvider.uriMatcher.addURI("org.sticker.market.stickercontentprovider",
                    "stickers_asset/" + pack.identifier + "/" + pack.trayImageFile, 5);
            for (StickerData sticker : pack.getStickers()) {
                StickerContentProvider.uriMatcher.addURI("org.sticker.market.stickercontentprovider",
                        "stickers_asset/" + pack.identifier + "/" + sticker.imageName, 4);
            }
            String packIdentifier = pack.identifier;
            String packName = pack.name;
            try {
                // With neither app installed the flow ends with a toast and pendingPack cleared.
                if (!WhatsAppHelper.isWhatsAppConsumerAppInstalled(getPackageManager()) && !WhatsAppHelper.isWhatsAppSmbAppInstalled(getPackageManager())) {
                    pendingPack = null;
                    Toast.makeText(AddStickerPackActivity.this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                } else {
                    // The target depends on which apps already list the pack: if neither does, the
                    // user picks through a chooser; if one is missing, that package is targeted
                    // directly; if both have it, the failure toast ends the flow.
                    boolean addedToWhatsApp = WhatsAppHelper.isStickerPackWhitelisted(AddStickerPackActivity.this, packIdentifier, "com.whatsapp");
                    boolean addedToWhatsAppBusiness = WhatsAppHelper.isStickerPackWhitelisted(AddStickerPackActivity.this, packIdentifier, "com.whatsapp.w4b");
                    if (!addedToWhatsApp && !addedToWhatsAppBusiness) {
                        Intent intent = createAddIntent(packIdentifier, packName);
                        try {
                            // Request code 200 is the one onActivityResult handles.
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), 200);
                        } catch (ActivityNotFoundException e) {
                            pendingPack = null;
                            Toast.makeText(AddStickerPackActivity.this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                        }
                    } else if (!addedToWhatsApp) {
                        launchWhatsAppAdd(packIdentifier, packName, "com.whatsapp");
                    } else if (!addedToWhatsAppBusiness) {
                        launchWhatsAppAdd(packIdentifier, packName, "com.whatsapp.w4b");
                    } else {
                        pendingPack = null;
                        Toast.makeText(AddStickerPackActivity.this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                pendingPack = null;
                Log.e("AddStickerPackActivity", "error adding sticker pack to WhatsApp", e);
                Toast.makeText(AddStickerPackActivity.this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
            }
            // Reached on every ready path, success or failure, because exceptions are caught
            // above, so the progress shown by downloadPack is always hidden here.
            EventBus.getDefault().post(new RequestConfig("event_hide_progress"));
        }
    }

    /**
     * The authority extra names this app's provider, where addPackToWhatsApp registered the pack's
     * asset URIs.
     */
    public final Intent createAddIntent(String identifier, String name) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "org.sticker.market.stickercontentprovider");
        intent.putExtra("sticker_pack_name", name);
        return intent;
    }

    public final void launchWhatsAppAdd(String identifier, String name, String packageName) {
        Intent intent = createAddIntent(identifier, name);
        // setPackage limits the intent to one app; if that app can't take it, the flow ends with a
        // toast.
        intent.setPackage(packageName);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            pendingPack = null;
            Toast.makeText(AddStickerPackActivity.this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the add intents are handled; pendingPack is cleared after any of them,
        // which lets downloadPack accept the next pack.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED) {
                // A cancel with data may carry a validation error, which is only logged; a cancel
                // with no data shows ErrorDialogFragment.
                if (data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Log.e("AddStickerPackActivity", "Validation failed:" + validationError);
                    }
                } else {
                    ErrorDialogFragment dialog = new ErrorDialogFragment();
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    dialog.show(supportFragmentManager, "sticker_pack_not_added");
                }
            } else if (resultCode == RESULT_OK && pendingPack != null) {
                // Announces the added pack's id on EventBus and reports it through sendFeedback.
                EventBus.getDefault().post(new RequestConfig("event_add_sticker_pack", pendingPack.getId()));
                ApiClient.getInstance().sendFeedback(pendingPack.getId(), 2, 0, null);
                PackRepository repository = PackRepository.getInstance();
                try {
                    if (pendingPack != null && pendingPack.getStickerItem() != null && pendingPack.getStickerItem().getStickerPack() != null) {
                        // Any earlier record for the item is removed before the insert, so the
                        // repository keeps one entry per id.
                        if (repository.getDownloadedSticker(pendingPack.getId()) != null) {
                            repository.remove(pendingPack.getId());
                        }
                        DownloadedSticker downloadedSticker = new DownloadedSticker();
                        downloadedSticker.setItemId(pendingPack.getId());
                        Gson serializer = new Gson();
                        // The pack is stored as Gson JSON, along with its URL, the user rating and
                        // the type.
                        String stickerPackJson = serializer.toJson(pendingPack.getStickerItem().getStickerPack());
                        downloadedSticker.setStickerPack(stickerPackJson);
                        downloadedSticker.setStickerUrl(pendingPack.getStickerItem().getStickerUrl());

                        downloadedSticker.setUserRate(pendingPack.getStickerItem().getUserRate());
                        downloadedSticker.setType(pendingPack.getStickerItem().getType());
                        repository.downloadedStickerDao.insert(downloadedSticker);
                    }
                } catch (Exception e) {
                    // Storage failures go to Crashlytics without a message, since the add itself
                    // has already succeeded.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            pendingPack = null;
        }
    }

    /**
     * Dialog shown when an add is cancelled without data. OK dismisses it and the negative button
     * opens the store page of the installed WhatsApp app, both through DialogClickListener with
     * types 0 and 1.
     */
    public static final class ErrorDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.add_pack_fail_prompt_update_whatsapp);
            builder.setCancelable(true);

            DialogClickListener listener = new DialogClickListener(this, 0);
            builder.setPositiveButton(android.R.string.ok, listener);

            DialogClickListener listener2 = new DialogClickListener(this, 1);
            builder.setNegativeButton(R.string.add_pack_fail_prompt_update_play_link, listener2);
            return builder.create();
        }

        public final void openPlayStore(String link) {
            // A view intent limited to the store app; if the store app is missing, a toast appears
            // instead of a crash.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(link));
            intent.setPackage("com.android.vending");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
            }
        }
    }
}
