/*
 * Exposes getters for three buttons and forwards a weight sum to an inner LinearLayout; the
 * constructor only passes the context and attributes to RelativeLayout and obtains an inflater
 * without inflating a layout.
 */
package com.zentetia.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BottomBar extends RelativeLayout {

    private LinearLayout llbottom;
    private Button btnOne;
    private Button btnTwo;
    private Button  btnThree;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context);

    }

    /**
     * Writes straight to llbottom, which none of the shown code assigns.
     */
    public void setWeightSum(int weightSum){
        llbottom.setWeightSum(weightSum);
    }
    public void setBtnBackground(ImageButton imageBotton){

    }

    public Button getBtnOne() {
        return btnOne;
    }

    public Button getBtnTwo() {
        return btnTwo;
    }

    public Button getBtnThree() {
        return btnThree;
    }
}
