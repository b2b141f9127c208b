/*
 * Gives every ControllerListener callback an empty body, for use where a listener is required but
 * no reaction is wanted.
 */
package app.imageloader;

import android.graphics.drawable.Animatable;

/** A Controller listener that does nothing when it gets the callbacks. */
public class NoOpControllerListener<INFO> implements ControllerListener<INFO> {
    /**
     * Holds no state, so this one Object-typed instance can be shared by all callers.
     */
    public static final ControllerListener<Object> noOpListener  =
            new NoOpControllerListener<>();

    @Override
    public void onSubmit(String id, Object callerContext) {}

    @Override
    public void onFinalImageSet(String id, INFO info, Animatable anim) {}

    @Override
    public void onIntermediateImageSet(String id, INFO info) {}

    @Override
    public void onIntermediateFailure(String id, Throwable throwable) {}

    @Override
    public void onFailure(String id, Throwable throwable) {}

    @Override
    public void onRelease(String id) {}
}
