/*
 * Inflates top_bar_view into itself and keeps its views so screens can set the title, swap
 * backgrounds and reach the left and right buttons and areas. Every field is looked up once in the
 * constructor, so the getters return those same instances afterwards.
 */
package com.zentetia.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentetia.worker.R;

public class TopBar extends LinearLayout {

    private ImageView btnLeft;
    private TextView tvLeft;
    private TextView tvTitleName;
    private TextView btnRight;

    private RelativeLayout rlTopBar;
    private RelativeLayout RlLeft;
    private RelativeLayout RlRight;


    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views to this layout, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.top_bar_view, this);
        btnLeft = (ImageView) findViewById(R.id.ivLeft);
        tvLeft=(TextView) findViewById(R.id.tvLeft);
        tvTitleName = (TextView) findViewById(R.id.tvTitleName);
        btnRight = (TextView) findViewById(R.id.tvRight);
        // findViewById returns null when an id is absent from the layout, which is why the
        // background setters check for null.
        rlTopBar= (RelativeLayout) findViewById(R.id.rlTopBar);

        // RlLeft and RlRight are returned to callers, who can, for example, attach click listeners
        // to the whole left or right area rather than only the icon or text inside it.
        RlLeft= (RelativeLayout) findViewById(R.id.RlLeft);
        RlRight= (RelativeLayout) findViewById(R.id.RlRight);

    }
    public void setBackgroud(int imgResID) {
        if (rlTopBar != null) {
            rlTopBar.setBackgroundResource(imgResID);
        }
    }
    public ImageView getBtnLeft() {
        return btnLeft;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }


    public TextView getTvTitleName() {
        return tvTitleName;
    }

    public TextView getBtnRight() {
        return btnRight;
    }

    /**
     * Unlike setBackgroud, this and getTvName do not check tvTitleName for null.
     */
    public void SetTvName(String name) {
        tvTitleName.setText(name);
    }

    /**
     * Returns the title as a String copy of the TextView's current text.
     */
    public String getTvName() {
        return tvTitleName.getText().toString();
    }

    public void setbtnRightBackgroud(int imgResID) {
        if (btnRight != null) {
            btnRight.setBackgroundResource(imgResID);
        }
    }

    public RelativeLayout getRlLeft() {
        return RlLeft;
    }

    public RelativeLayout getRlRight() {
        return RlRight;
    }
}
