// Stand-in for HTextView's TyperTextView (com.hanks.htextview.typer), which no registry serves: the
// status text of fragment_explore; animateText shows the text at once.
package com.hanks.htextview.typer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TyperTextView extends TextView {
    public TyperTextView(Context context) {
        super(context);
    }

    public TyperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        setText(text);
    }
}
