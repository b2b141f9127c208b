/*
 * Reports the result of rating a sticker pack on the details screen. On success it shows a
 * confirmation, sets the rating on the screen's pack item, posts a reload event with the pack id
 * and rating, and copies the rating onto the stored downloaded copy of the pack if there is one.
 * On failure it only shows an error message.
 */
package app.callbacks;

import com.example.samplestickerapp.StickerPackDetailsActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.EventBus;

import org.sticker.market.R;

import app.common.SnackbarHelper;
import app.repository.PackRepository;
import app.model.DownloadedSticker;
import app.model.PageItem;
import app.model.RequestConfig;
import app.network.ApiClient;

public class RateStickerPackCallback implements ApiClient.ApiCallback {

    public final StickerPackDetailsActivity activity;
    public final float rating;

    public RateStickerPackCallback(StickerPackDetailsActivity activity, float rating) {
        this.activity = activity;
        this.rating = rating;
    }

    @Override
    public void onSuccess(Object object) {
        SnackbarHelper.getInstance().makeSnackbar(activity.contentView, R.string.rate_successfully, Snackbar.LENGTH_LONG).show();
        // The float rating is cast to int, which drops any fraction, so a rating of 3.5 is stored
        // as 3.
        activity.stickerItem.getStickerItem().setUserRate((int) rating);

        // The event carries the same truncated rating, so listeners get 3 for a rating of 3.5.
        EventBus.getDefault().post(new RequestConfig("event_reload_sticker_rate", activity.stickerItem.getId(), (int) rating));
        PackRepository repository = PackRepository.getInstance();
        PageItem pageItem = activity.stickerItem;
        if (pageItem != null) {
            try {
                // Keep the stored copy of the pack in step with the new rating
                if (pageItem.getStickerItem() != null) {
                    DownloadedSticker downloadedSticker = repository.getDownloadedSticker(pageItem.getId());
                    if (downloadedSticker != null) {
                        // Copies the value that was just set on the item rather than casting the
                        // rating again, so the item and the stored copy hold the same number.
                        downloadedSticker.setUserRate(pageItem.getStickerItem().getUserRate());
                        repository.downloadedStickerDao.update(downloadedSticker);
                    }
                }
            } catch (Exception e) {
                // A failed lookup or update is recorded and then ignored, so the success message
                // already shown stays.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        // An error code of -1 shows the no-connection message. Any other code shows the generic
        // error.
        SnackbarHelper.getInstance().makeSnackbar(activity.contentView, errorCode == -1 ? R.string.no_connection : R.string.error_occurred, Snackbar.LENGTH_LONG).show();
    }
}
