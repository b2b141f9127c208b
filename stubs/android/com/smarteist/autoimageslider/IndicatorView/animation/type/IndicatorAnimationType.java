// Stand-in for the image slider's IndicatorAnimationType (com.smarteist.autoimageslider), which no
// registry serves: how the page indicator moves. The stand-in's indicator switches without animation.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    /**
     * Only WORM here; the library has more.
     */
    WORM
}
