/*
 * Handles two click actions, picked by which constructor built the handler. Built with the send
 * screen, it checks the link typed in the input field, shows a progress dialog and posts the link
 * to the server, and SendStickerResponseHandler takes the reply. Built with a preview adapter, it
 * hides the preview. The target field holds either object, and mode decides which type it is cast
 * back to.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.example.samplestickerapp.SendStickerActivity;

import org.sticker.market.R;

import app.common.AppUtils;
import app.common.DeviceSettings;
import app.model.LinkRequest;
import app.network.ApiClient;
import app.network.ApiRequests;
import app.network.ApiResponseHandler;

public final class SendStickerClickHandler implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public SendStickerClickHandler(SendStickerActivity activity) {
        mode = 0;
        target = activity;
    }

    public SendStickerClickHandler(StickerPreviewAdapter adapter) {
        mode = 1;
        target = adapter;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                SendStickerActivity sendStickerActivity = (SendStickerActivity) target;
                CharSequence url = sendStickerActivity.linkInputLayout.getEditText().getText();

                boolean valid = true;
                // An empty field shows the missing-link error, and no request is sent.
                if (TextUtils.isEmpty(url)) {
                    sendStickerActivity.linkInputLayout.setError(sendStickerActivity.getResources().getString(R.string.sticker_link_error));
                    valid = false;
                } else {
                    String urlString = url.toString();
                    boolean isValidURL = !TextUtils.isEmpty(urlString);
                    if (isValidURL) {
                        // The check ignores case, so a link containing "/AddStickers/" also
                        // passes. A link without that path segment gets the invalid-link error.
                        if (!(urlString.toLowerCase().contains("/addstickers/"))) {
                            isValidURL = false;
                        }
                    }

                    if (isValidURL) {
                        // Setting an empty error replaces any message left over from an earlier
                        // failed attempt.
                        sendStickerActivity.linkInputLayout.setError("");
                    } else {
                        sendStickerActivity.linkInputLayout.setError(sendStickerActivity.getResources().getString(R.string.sticker_link_invalid));
                        valid = false;
                    }
                }

                // The request goes out only after both checks pass. Either failure leaves valid
                // false and the field showing its error.
                if (valid) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(sendStickerActivity);
                    builder.setView(sendStickerActivity.getLayoutInflater().inflate(R.layout.progress_layout, null));

                    sendStickerActivity.progressDialog = builder.create();
                    // The dialog can't be closed with the back button or by touching outside it,
                    // so it stays on screen while the request runs. It is stored in the activity's
                    // progressDialog field.
                    sendStickerActivity.progressDialog.setCancelable(false);
                    sendStickerActivity.progressDialog.setCanceledOnTouchOutside(false);
                    sendStickerActivity.progressDialog.show();
                    // The size is set after show(), once the dialog's window exists. Each side is
                    // 100 dp converted to pixels.
                    sendStickerActivity.progressDialog.getWindow().setLayout(AppUtils.dpToPx(100.0F), AppUtils.dpToPx(100.0F));

                    ApiClient client = ApiClient.getInstance();
                    String link = sendStickerActivity.linkInputLayout.getEditText().getText().toString();
                    SendStickerResponseHandler responseHandler = new SendStickerResponseHandler(sendStickerActivity);
                    LinkRequest request = new LinkRequest();
                    request.setUrl(link);
                    // The request can only be sent with a stored token
                    if ((request.token = DeviceSettings.getInstance().getToken()) == null) {
                        client.handleMissingToken(responseHandler);
                    } else {
                        // enqueue hands the call off instead of waiting for it. ApiResponseHandler
                        // wraps the client and the send handler that receives the reply.
                        ApiRequests.postJson(request, "api/send_sticker_url/").enqueue(new ApiResponseHandler(client, responseHandler));
                    }
                }
                break;
            case 1:
            default:
                ((StickerPreviewAdapter) target).hidePreview();
                break;
        }
    }
}
