// Stand-in for the image slider's SliderViewAdapter (com.smarteist.autoimageslider), which no
// registry serves: the adapter whose views a SliderView shows, one page per position.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    SliderView sliderView;

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** Makes the slider it is set on show the current data again. */
    public void notifyDataSetChanged() {
        if (sliderView != null) {
            sliderView.refresh();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
