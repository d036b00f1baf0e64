/*
 * Checks that the auto-resizing text view and button choose their text size at layout, under
 * native graphics so that Paint measures real glyph widths.
 */
package dallarel.miniapp.sprintstarttimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeFontTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private TextView laidOut(TextView view, String text, int width, int height) {
        view.setText(text);
        // Laying the view out at a fixed size is what makes it choose its text size.
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void textTakesTheLargestSizeThatFitsAndATinySpaceGets12() {
        float shortText = laidOut(new AutoResizeFontTextView(context), "05.7", 200, 100).getTextSize();
        TextView longView = laidOut(new AutoResizeFontTextView(context), "01:23.456", 200, 100);
        float longText = longView.getTextSize();
        assertTrue(longText < shortText);

        // The room for text is the view width less the compound paddings on both sides.
        int width = 200 - longView.getCompoundPaddingLeft() - longView.getCompoundPaddingRight();
        Paint paint = new Paint();
        paint.setTextSize(longText);
        assertTrue(paint.measureText("01:23.456") <= width);
        // Two points larger no longer fits, so the chosen size lies within 2 of the largest size
        // that fits.
        paint.setTextSize(longText + 2);
        assertTrue(paint.measureText("01:23.456") > width);

        // A 4 by 4 space fits nothing, yet the size still comes out at exactly 12 rather than
        // shrinking further.
        assertEquals(12f, laidOut(new AutoResizeFontButton(context), "Start", 4, 4).getTextSize(), 0f);
    }
}
