// Stand-in for the image slider's SliderAnimations (com.smarteist.autoimageslider), which no
// registry serves: how pages move. The stand-in's pages switch without animation.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only this value here; the library has more.
     */
    SIMPLETRANSFORMATION
}
