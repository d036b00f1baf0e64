/*
 * A text view that recomputes its text size after every layout pass, so the current text fits the
 * space inside its compound padding. FontUtility searches for the size, and the result is applied
 * in pixels.
 */
package dallarel.miniapp.sprintstarttimer;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeFontTextView extends TextView
{
    public AutoResizeFontTextView(Context context) {
        super(context);
    }
 
    public AutoResizeFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
        super.onLayout(changed, left, top, right, bottom);

		// Resizing runs after super.onLayout, so getWidth and getHeight already hold the new
		// bounds.
		resize();
    }
	
	private void resize() {

		Paint paint = new Paint();

		if(getTypeface() != null) {
			paint.setTypeface(getTypeface());
		}

		// Compound padding is subtracted, so padding and drawables are not counted as room for the
		// text.
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();

		int size = FontUtility.getFitFontSize(getText().toString(), width, height, paint);

		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		invalidate();
	}
}
