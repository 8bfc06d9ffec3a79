// Stand-in for the SmileyRating view library: a row of five smileys, from terrible to great. A tap
// on one selects it (the others fade) and reports its type to the listener.
package com.hsalf.smileyrating;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileyRating extends LinearLayout {

    public enum Type {
        TERRIBLE("\uD83D\uDE16"), // confounded face
        BAD("\uD83D\uDE41"),      // slightly frowning face
        OKAY("\uD83D\uDE10"),     // neutral face
        GOOD("\uD83D\uDE42"),     // slightly smiling face
        GREAT("\uD83D\uDE04");    // grinning face with smiling eyes

        final String face;

        Type(String face) {
            this.face = face;
        }
    }

    public interface OnSmileySelectedListener {
        void onSmileySelected(Type type);
    }

    private OnSmileySelectedListener listener;
    private Type selected;

    public SmileyRating(Context context) {
        this(context, null);
    }

    public SmileyRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final Type type : Type.values()) {
            TextView face = new TextView(context);
            face.setText(type.face);
            face.setGravity(Gravity.CENTER);
            face.setContentDescription(type.name());
            face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(type);
                }
            });
            addView(face, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setSmileySelectedListener(OnSmileySelectedListener listener) {
        this.listener = listener;
    }

    private void select(Type type) {
        selected = type;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(Type.values()[i] == selected ? 1f : 0.4f);
        }
        if (listener != null) {
            listener.onSmileySelected(type);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The faces fill the row's height (callers give it a height in pixels).
        float size = Math.min(h * 0.7f, w / (float) Type.values().length * 0.7f);
        if (size > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
