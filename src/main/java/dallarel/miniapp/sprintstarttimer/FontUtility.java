/*
 * Finds the largest even font size, from 300 down to 4, at which the text's measured width and its
 * full top-to-bottom height both fit the given box. If no size fits, it returns 12.
 */
package dallarel.miniapp.sprintstarttimer;

import android.graphics.Paint;

public class FontUtility
{
	private static final int MIN_FONT_SIZE = 2;
	private static final int MAX_FONT_SIZE = 300;

	public static final int getFitFontSize(String text, int width, int height, Paint paint) 
	{
		for(int size = MAX_FONT_SIZE; size > MIN_FONT_SIZE; size = size - 2) {

			paint.setTextSize(size);
			
			Paint.FontMetrics metrics = paint.getFontMetrics();
			
			// テキストの高さを取得
			float textHeight = Math.abs(metrics.top) + metrics.bottom;
			
			// テキストの横幅を取得
			float textWidth = paint.measureText(text);

			// テキストの高さが親要素の高さ、テキストの横幅が親要素の横幅を上回らない最大の文字サイズを取得する
			if (((int) textHeight <= height) && (textWidth <= width)) {
				
				// Sizes are tried in descending order, so the first one that fits is the largest.
				return size;
			}
		}
		
		// 収まるサイズがない場合の既定サイズ
		return 12;
	}
}
