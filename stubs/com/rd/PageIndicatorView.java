// Stand-in for com.rd's PageIndicatorView (not served): one dot per pager page, the current one filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };
    private ViewPager pager;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always uses a fixed grey, so the library's XML styling attributes have no effect in this
        // stub.
        paint.setColor(0xFF888888);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.removeOnPageChangeListener(listener);
        pager.addOnPageChangeListener(listener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null ? 0 : pager.getAdapter().getCount();
        float r = 4 * getResources().getDisplayMetrics().density;
        float x = (getWidth() - (count - 1) * 4 * r) / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == pager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * 4 * r, getHeight() / 2f, r, paint);
        }
    }
}
