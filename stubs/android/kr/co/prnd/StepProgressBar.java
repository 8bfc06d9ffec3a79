// Stand-in for the StepProgressBar view library: a bar of STEPS equal segments, of which the
// first `step` are filled (in the theme's accent colour). LandingActivity shows an order's
// progress with steps 3, 5 and 8, so the bar has 8 segments.
package kr.co.prnd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepProgressBar extends View {

    /**
     * Fixed at 8 segments in this stub. The library takes the number of segments from its max
     * attribute instead.
     */
    private static final int STEPS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int filledColor;
    private final int emptyColor = Color.rgb(0xDD, 0xDD, 0xDD);
    private int step;

    public StepProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Only the theme's colorAccent is read here. attrs goes to View alone, so layout attributes
     * such as max and step have no effect in this stub, unlike in the library.
     */
    public StepProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        filledColor = a.getColor(0, Color.rgb(0xEB, 0x68, 0x25));
        a.recycle();
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = Math.max(0, Math.min(STEPS, step));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = Math.round(8 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = 2 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float segment = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (STEPS - 1)) / STEPS;
        for (int i = 0; i < STEPS; i++) {
            paint.setColor(i < step ? filledColor : emptyColor);
            float x = left + i * (segment + gap);
            canvas.drawRect(x, top, x + segment, bottom, paint);
        }
    }
}
