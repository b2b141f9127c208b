/*
 * Loads an image URL into a Fresco SimpleDraweeView, decoded either at a requested size or at full
 * size. Each public method builds an ImageRequest and passes it to setRequest, which sets the
 * view's scale type and then installs a new controller carrying the request. The ImageInfo
 * overload only unpacks the URL and the fit flag from the model.
 */
package app.image;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.model.ImageInfo;

/**
 * Puts remote images into drawee views through Fresco. With a size the image is decoded at that
 * size; fit shows the whole image inside the view, otherwise it is cropped to fill it.
 */
public class ImageLoader {

    public static void loadImage(int width, int height, ImageInfo image, SimpleDraweeView view) {
        loadImage(width, height, image.getUrl(), view, image.isFit());
    }

    public static void loadImage(int width, int height, String url, SimpleDraweeView view, boolean fit) {
        // ResizeOptions lets the pipeline decode a bitmap near width x height, e.g. 64dp square
        // for a tray icon, instead of the full source.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        setRequest(request, view, fit);
    }

    public static void loadUrl(String url, SimpleDraweeView view, boolean fit) {
        // No resize options, so the image is decoded at its own size.
        setRequest(ImageRequest.fromUri(url), view, fit);
    }

    /**
     * The view's old controller is handed over so that Fresco can reuse it.
     */
    private static void setRequest(ImageRequest request, SimpleDraweeView view, boolean fit) {
        // The scale type is set on the hierarchy before the controller is replaced, so the new
        // image is drawn with it from the start.
        view.getHierarchy().setActualImageScaleType(fit ? ScalingUtils.ScaleType.FIT_CENTER : ScalingUtils.ScaleType.CENTER_CROP);
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build());
    }
}
