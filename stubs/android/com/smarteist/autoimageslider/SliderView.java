// Stand-in for the image slider's SliderView (com.smarteist.autoimageslider), which no registry
// serves: shows one page of its adapter at a time with a dot indicator at the bottom and, with auto
// cycle on, moves to the next page every scroll time. Animation choices are kept but not played.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

/**
 * Pages change only through the auto cycle or an adapter refresh; the library's slider sits on a
 * ViewPager and the user can also swipe between pages.
 */
public class SliderView extends FrameLayout implements Runnable {
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int currentPage, step = 1;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private int autoCycleDirection = AUTO_CYCLE_DIRECTION_RIGHT;
    private int indicatorSelectedColor = Color.WHITE, indicatorUnselectedColor = Color.GRAY;
    private IndicatorAnimationType indicatorAnimation;
    private SliderAnimations transformAnimation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        adapter.sliderView = this;
        refresh();
    }

    /** Rebuilds the shown page from the adapter, keeping the position while it still exists. */
    void refresh() {
        removeAllViews();
        holder = null;
        int count = adapter.getCount();
        if (count > 0) {
            showPage(currentPage < count ? currentPage : 0);
        }
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void showPage(int position) {
        currentPage = position;
        if (holder == null) {
            holder = adapter.onCreateViewHolder(this);
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        adapter.onBindViewHolder(holder, position);
        invalidate();
    }

    /** Moves one page in the auto cycle direction and, while auto cycle is on, schedules the next move. */
    @Override
    public void run() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
                if (currentPage + step < 0 || currentPage + step >= count) {
                    step = -step;
                }
                showPage(currentPage + step);
            } else {
                int delta = autoCycleDirection == AUTO_CYCLE_DIRECTION_LEFT ? count - 1 : 1;
                showPage((currentPage + delta) % count);
            }
        }
        if (autoCycle) {
            startAutoCycle();
        }
    }

    /** Leaves a single pending move, one scroll time from now. */
    public void startAutoCycle() {
        removeCallbacks(this);
        postDelayed(this, scrollTimeInSec * 1000L);
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            removeCallbacks(this);
        }
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public void setAutoCycleDirection(int direction) {
        this.autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        this.indicatorSelectedColor = color;
        invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        this.indicatorUnselectedColor = color;
        invalidate();
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        this.indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        this.transformAnimation = animation;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    /** Draws one dot per page over the bottom edge, the current page's in the selected colour. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density, gap = 12 * density;
        float x = (getWidth() - (count - 1) * gap) / 2f, y = getHeight() - 12 * density;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? indicatorSelectedColor : indicatorUnselectedColor);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
