/*
 * Callbacks for one image controller's lifecycle, keyed by a string id: submission, intermediate
 * and final image results, failures, and release, with INFO carrying image details.
 */
package app.imageloader;

import android.graphics.drawable.Animatable;

/**
 * Listener for controller events.
 */
public interface ControllerListener<INFO> {

    public void onSubmit(String id, Object callerContext);

    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    public void onIntermediateImageSet(String id, INFO imageInfo);

    public void onIntermediateFailure(String id, Throwable throwable);

    public void onFailure(String id, Throwable throwable);

    public void onRelease(String id);
}
