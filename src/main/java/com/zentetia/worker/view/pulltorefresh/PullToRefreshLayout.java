/*
 * Lets one pullable child be dragged down to refresh or up to load more. onFinishInflate takes the
 * inflated child and adds a header and a footer below it. dispatchTouchEvent changes the shared
 * offset while the child is at its edge, and onLayout places all three views by that offset. On
 * finger-up, release either starts a refresh or load, or springs back. state blocks new drags
 * until refreshFinish or loadmoreFinish returns it to INIT.
 */
package com.zentetia.worker.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器。布局里只放一个实现了 Pullable 的子 View（如 PullableListView），
 * 头部（下拉刷新）和尾部（上拉加载更多）由本类在代码里添加。
 * 拖动时内容跟着手指移动；松手时超过头/尾的高度就进入刷新/加载状态并回调 OnPullListener，
 * 直到调用 refreshFinish / loadmoreFinish 才复位。
 */
public class PullToRefreshLayout extends FrameLayout {

    /** 刷新、加载的回调 */
    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * INIT allows dragging. REFRESHING and LOADING hold the header or footer in view and ignore
     * drags until the matching finish call.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int state = INIT;
    private OnPullListener mListener;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;

    private View pullableView;
    private TextView headView, footView;

    /** 内容当前的偏移：>0 下拉中，<0 上拉中 */
    private float offset = 0;
    /**
     * Y of the previous event, so each move adds only the distance travelled since the last one.
     */
    private float lastY;
    /** 本次触摸是否正在拖动头/尾（此时不把移动交给列表） */
    private boolean pulling = false;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header and footer are added, so index 0 is the inflated content;
        // dispatchTouchEvent casts it to Pullable.
        pullableView = getChildAt(0);
        // The header and footer are 50 dp tall, and release uses that measured height as the
        // threshold for refreshing or loading.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        headView = createTipView("下拉刷新");
        footView = createTipView("上拉加载更多");
        addView(headView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addView(footView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private TextView createTipView(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /** 布局里那个唯一的可拉动子 View */
    public View getPullableView() {
        return pullableView;
    }

    /**
     * 刷新结束，头部复位
     * @param refreshResult 0 表示成功
     */
    public void refreshFinish(int refreshResult) {
        // The offset is reset only if a refresh is running, so a call while loading leaves the
        // footer in place.
        if (state == REFRESHING) {
            state = INIT;
            moveTo(0);
        }
        headView.setText("下拉刷新");
    }

    /**
     * 加载结束，尾部复位
     * @param loadResult 0 表示成功
     */
    public void loadmoreFinish(int loadResult) {
        if (state == LOADING) {
            state = INIT;
            moveTo(0);
        }
        footView.setText("上拉加载更多");
    }

    private void moveTo(float newOffset) {
        offset = newOffset;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int off = (int) offset;
        int width = getWidth();
        int height = getHeight();
        // The header sits just above the content and the footer just below the view's bottom, all
        // shifted by offset. E.g. offset 40 shows the bottom 40 px of the header, and offset -40
        // shows the top 40 px of the footer.
        headView.layout(0, off - headView.getMeasuredHeight(), width, off);
        pullableView.layout(0, off, width, off + pullableView.getMeasuredHeight());
        footView.layout(0, height + off, width, height + off + footView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // During a refresh or load, moves still update lastY but go to the children
                // untouched.
                if (state != INIT) {
                    break;
                }
                Pullable pullable = (Pullable) pullableView;
                // A drag keeps its direction while offset is nonzero. From rest it starts only
                // when the finger moves the right way, pulling is enabled and the child is at that
                // edge.
                if (offset > 0 || (offset == 0 && dy > 0 && pullDownEnable && pullable.canPullDown())) {
                    // 下拉：阻尼为手指移动距离的一半
                    moveTo(Math.max(0, offset + dy / 2));
                } else if (offset < 0 || (offset == 0 && dy < 0 && pullUpEnable && pullable.canPullUp())) {
                    // Also half the finger distance, clamped at 0 so an upward drag cannot cross
                    // into a pull-down.
                    moveTo(Math.min(0, offset + dy / 2));
                } else {
                    break;
                }
                if (!pulling) {
                    // 开始拖动头/尾时取消列表自己的按下、滚动
                    pulling = true;
                    cancelChildren(ev);
                }
                // Consumed moves never reach the children, so the list does not scroll while the
                // header or footer is dragged.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void cancelChildren(MotionEvent ev) {
        // A copy of the current event is dispatched as ACTION_CANCEL so children drop their
        // pressed or scrolling state. The copy is then recycled and the original is left alone.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** 松手：超过头/尾高度就刷新/加载，否则弹回 */
    private void release() {
        // E.g. offset 60 with a 50 px header snaps to 50 and refreshes, while offset 30 springs
        // back to 0.
        if (offset >= headView.getMeasuredHeight() && offset > 0) {
            state = REFRESHING;
            headView.setText("正在刷新…");
            moveTo(headView.getMeasuredHeight());
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (-offset >= footView.getMeasuredHeight() && offset < 0) {
            state = LOADING;
            footView.setText("正在加载…");
            moveTo(-footView.getMeasuredHeight());
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            moveTo(0);
        }
    }
}
