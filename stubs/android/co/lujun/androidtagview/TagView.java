// Stand-in for androidtagview's TagView: one tag of a TagContainerLayout, a text chip with a
// rounded, bordered background. Its nested OnTagClickListener is how the container reports taps.
package co.lujun.androidtagview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    /** Applies the container's tag style. */
    void style(int horizontalPadding, int verticalPadding, float borderRadius, float borderWidth,
               int textColor, int backgroundColor, int borderColor) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(borderRadius);
        background.setColor(backgroundColor);
        background.setStroke(Math.round(borderWidth), borderColor);
        setBackground(background);
        setTextColor(textColor);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
}
