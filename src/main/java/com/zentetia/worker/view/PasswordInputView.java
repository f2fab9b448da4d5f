/*
 * Draws a six-cell numeric password box over an EditText. The constructor caps input at six digits
 * with a hidden-digit input type. onDraw outlines the box, splits it into six equal cells and puts
 * one filled dot per entered character.
 */
package com.zentetia.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 6 位数字钱包密码输入框：画 6 个格子，已输入的位数用圆点表示，不显示明文。
 */
public class PasswordInputView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density scales the one-dp stroke and the 5 dp dot radius, so both keep the same size on
        // any screen.
        density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.LTGRAY);
        dotPaint.setColor(Color.BLACK);
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the EditText's own text and cursor are not drawn; only
        // the cells and dots appear.
        float width = getWidth();
        float height = getHeight();
        float box = width / PASSWORD_LENGTH;
        // Insetting the outer rectangle by half the stroke width keeps the whole border line
        // inside the view instead of half clipped at the edges.
        float half = density / 2;
        canvas.drawRect(half, half, width - half, height - half, borderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(box * i, 0, box * i, height, borderPaint);
        }
        int length = getText().length();
        for (int i = 0; i < length; i++) {
            // The dot for character i is centred in cell i; e.g. a 600 px wide view has 100 px
            // cells, so the third dot sits at x = 250.
            canvas.drawCircle(box * i + box / 2, height / 2, 5 * density, dotPaint);
        }
    }
}
