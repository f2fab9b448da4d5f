/*
 * Draws a red circle with a close bitmap in the top-right corner whenever the tip state is
 * RED_TIP_VISIBLE. Taps inside a 50 by 50 pixel square at that corner go to an OnClickRed
 * listener, and any other touch goes to ImageView. setTipVisibility and the overridden
 * setVisibility both store the tip state and call invalidate, so the next onDraw shows or hides
 * the dot.
 */
package com.zentetia.worker.view.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zentetia.worker.R;

/**
 *
 *<ul>
 *<li>Description: 控件 -  图片(右上角含红点)  ：setVisibility控制右上角红点显示
 *</ul>
 */
public class RedTipImgView extends ImageView {

    public RedTipImgView(Context context) {
        super(context);
    }

    public RedTipImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedTipImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RedTipImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Rebuilt on each draw while the dot shows, and kept after it is hidden, so onTouchEvent also
     * checks tipVisibility.
     */
    private RectF tipRect;

    public static final int RED_TIP_INVISIBLE = 0;
    public static final int RED_TIP_VISIBLE = 1;
    /**
     * Only RED_TIP_VISIBLE draws anything, so RED_TIP_GONE behaves like RED_TIP_INVISIBLE here.
     */
    public static final int RED_TIP_GONE = 2;
    private int tipVisibility = RED_TIP_INVISIBLE;//是否显示提示红点

    OnClickRed onClickRed = null;

    public void setOnClickRed(OnClickRed onClickRed) {
        this.onClickRed = onClickRed;
    }

    public interface OnClickRed {
        void onClickRed(View view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //右上角的红点
        if (tipVisibility == RED_TIP_VISIBLE) {
            int width = getWidth();
            float r = 10;
            float r2 = 20;
            Paint redPaint = new Paint();
            redPaint.setColor(Color.RED);
            redPaint.setAntiAlias(true);
            redPaint.setDither(true); // 设置图像防抖动
            redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // With a width of 100, the circle is centred at (80, 20) with radius 20, touching the
            // top and right edges.
            canvas.drawCircle(width - r2, r2, r2, redPaint);

            Bitmap close = BitmapFactory.decodeResource(getResources(), R.mipmap.guanbi);
            //关闭按钮区域
            tipRect = new RectF(getWidth() - 50, 0, getWidth(), 50);

            // A square 20 pixels wide centred on the circle; for a width of 100 it spans (70, 10)
            // to (90, 30).
            RectF dstClose = new RectF(width - r2 - r, r2 - r, width - r2 + r, r2 + r);
            canvas.drawBitmap(close, null, dstClose, redPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        // Only a shown dot takes taps; tipRect is null until the dot has been drawn once.
        if (tipVisibility == RED_TIP_VISIBLE && tipRect != null && tipRect.contains(event.getX(), event.getY())) {
            if (onClickRed != null) {
                // When the listener handles the tap, super is skipped and false is returned, so
                // ImageView's own click handling does not run for this event.
                ret = false;
                onClickRed.onClickRed(this);
            }
        }
        if (ret) {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    /**
     * 设置红点显示隐藏状态
     * @param visibility 显示状态
     */
    public void setTipVisibility(int visibility) {
        tipVisibility = visibility;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Stores the argument as the tip state without calling super, so the view's own visibility
        // never changes through this method.
        tipVisibility = visibility;
        invalidate();
    }
}
