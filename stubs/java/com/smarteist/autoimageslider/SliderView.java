// Stand-in for the auto image slider library (com.smarteist.autoimageslider): shows the
// adapter's pages one at a time, with a row of dots under them, and moves to the next page
// every setScrollTimeInSec seconds while auto cycle is on. Pages change without animation.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

/**
 * Keeps a single view holder, made when the first page is shown and rebound for each later page,
 * so onCreateViewHolder runs once per adapter. Pages change only on the cycle timer or a tap on a
 * dot, never by a swipe, unlike the library's slider, which also pages by swipe. Page numbers wrap
 * around, so stepping back from page 0 of 3 shows page 2. The timer runs only while the view is
 * attached and auto cycle is on, and waits at least one second.
 */
public class SliderView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout indicator;
    private final Runnable cycle = this::onCycle;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onDataChanged();
            } else {
                handler.post(SliderView.this::onDataChanged);
            }
        }
    };

    @SuppressWarnings("rawtypes")
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private DrawController.ClickListener indicatorClickListener;
    private int position;
    private int direction = LAYOUT_DIRECTION_LTR;
    private int scrollTimeInSec = 2;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private boolean autoCycle;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
    }

    public void setSliderAdapter(SliderViewAdapter<?> newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        if (holder != null) {
            removeView(holder.itemView);
            holder = null;
        }
        adapter = newAdapter;
        position = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        onDataChanged();
    }

    /** Accepted; the dots change without animation. */
    public void setIndicatorAnimation(IndicatorAnimationType animation) {
    }

    /** Accepted; the pages change without animation. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    /** LAYOUT_DIRECTION_LTR moves forward through the pages, LAYOUT_DIRECTION_RTL backward. */
    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        updateIndicator();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
        schedule();
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        schedule();
    }

    public void startAutoCycle() {
        setAutoCycle(true);
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    public int getCurrentPagePosition() {
        return position;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void onDataChanged() {
        int count = count();
        if (position >= count) {
            position = 0;
        }
        indicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int page = i;
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            dot.setOnClickListener(v -> {
                showPage(page);
                if (indicatorClickListener != null) {
                    indicatorClickListener.onIndicatorClicked(page);
                }
            });
            indicator.addView(dot, lp);
        }
        showPage(position);
    }

    @SuppressWarnings("unchecked")
    private void showPage(int page) {
        int count = count();
        if (count == 0) {
            if (holder != null) {
                removeView(holder.itemView);
            }
            updateIndicator();
            return;
        }
        position = ((page % count) + count) % count;
        if (holder == null) {
            holder = adapter.onCreateViewHolder(this);
        }
        if (holder.itemView.getParent() == null) {
            addView(holder.itemView, 0);
        }
        adapter.onBindViewHolder(holder, position);
        updateIndicator();
    }

    private void updateIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? selectedColor : unselectedColor);
            indicator.getChildAt(i).setBackground(circle);
        }
    }

    private void schedule() {
        handler.removeCallbacks(cycle);
        if (autoCycle && isAttachedToWindow()) {
            handler.postDelayed(cycle, Math.max(1, scrollTimeInSec) * 1000L);
        }
    }

    private void onCycle() {
        if (count() > 1) {
            showPage(position + (direction == LAYOUT_DIRECTION_RTL ? -1 : 1));
        }
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
