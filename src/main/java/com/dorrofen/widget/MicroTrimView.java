/*
 * Draws a trim control and turns taps into a clamped trim value. onTouchEvent acts only when a
 * finger lifts: a lift on the left square lowers the value by STEP and a lift on the right square
 * raises it. Both go through setPosition, which clamps the value, redraws the view and calls the
 * callback set by onClickEvent. onDraw then places the marker on the scale between the two buttons
 * according to the stored value.
 */
package com.dorrofen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim control: a "-" button, a scale with the trim marker and a "+" button. Each tap moves the
 * trim one step (0..255, centre 128) and reports the new value to the ICallBack.
 */
public class MicroTrimView extends View {
    public static final int CENTER = 128;
    public static final int STEP = 4;
    /**
     * MIN is 128 - 100 = 28 and MAX is 128 + 100 = 228, so the marker has 25 steps on each side of
     * the centre rather than the whole 0..255 range.
     */
    public static final int MIN = CENTER - 25 * STEP;
    public static final int MAX = CENTER + 25 * STEP;

    public interface ICallBack {
        void onClickButton(int value);
    }

    private int position = CENTER;
    private ICallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public MicroTrimView(Context context) {
        this(context, null);
    }

    public MicroTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void onClickEvent(ICallBack callBack) {
        this.callBack = callBack;
    }

    /** Sets the trim (a stored one, say) and reports it like a tap. */
    public void setPosition(int value) {
        // Clamping makes taps past either end repeat the end value: at 228 a "+" tap asks for 232,
        // is clamped back to 228, and the callback still fires with 228.
        position = Math.max(MIN, Math.min(MAX, value));
        invalidate();
        if (callBack != null) callBack.onClickButton(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 120 x 32 dp, and resolveSize lets an exact or at-most spec from the
        // parent override it.
        setMeasuredDimension(resolveSize((int) (120 * d), widthMeasureSpec), resolveSize((int) (32 * d), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The buttons are square, as wide as the view is tall, so a 32-pixel-high view has hit
            // zones x < 32 and x > width - 32. A touch between them is consumed but changes
            // nothing.
            float button = getHeight();
            if (event.getX() < button) {
                setPosition(position - STEP);
            } else if (event.getX() > getWidth() - button) {
                setPosition(position + STEP);
            }
        }
        // Returning true for every event while enabled keeps the gesture with this view, so the
        // later ACTION_UP reaches it.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), b = h;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA37474F);
        box.set(0, 0, b, h);
        canvas.drawRoundRect(box, h / 4, h / 4, paint);
        box.set(w - b, 0, w, h);
        canvas.drawRoundRect(box, h / 4, h / 4, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h * 0.7f);
        canvas.drawText("-", b / 2, h * 0.75f, paint);
        canvas.drawText("+", w - b / 2, h * 0.75f, paint);
        // scale with its centre tick and the marker
        float left = b + h / 4, right = w - b - h / 4;
        paint.setStrokeWidth(h / 10);
        canvas.drawLine(left, h / 2, right, h / 2, paint);
        canvas.drawLine((left + right) / 2, h / 4, (left + right) / 2, h * 3 / 4, paint);
        // Position 128 gives (128 - 28) / 200 = 0.5, the middle of the scale. The product with the
        // float width comes first, so the division is not an integer division.
        float x = left + (right - left) * (position - MIN) / (MAX - MIN);
        paint.setColor(0xFFFFC107);
        canvas.drawCircle(x, h / 2, h / 5, paint);
    }
}
