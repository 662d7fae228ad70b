/*
 * Centres an optional drawable and the button's text together as one group across the view width.
 * updatePadding, rerun after every layout and text change, sets the left padding so the text
 * starts just past where onDraw places the drawable; onDraw draws the drawable at the matching
 * offset and aligns it vertically by the gravity. When drawable is null both steps return early
 * and RadioButton's own drawing stands.
 */
package com.peldatro.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class RadioButtonCenter extends RadioButton {

	Drawable drawable;
	int drawablePadding;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (drawable == null) {
			return;
		}

		// Copies the view's checked and pressed state so a state-list drawable shows the matching
		// image.
		drawable.setState(getDrawableState());
		int gravity = getGravity();

		// 竖直方向上的Gravity
		final int vgravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

		// 获得图片高度
		final int dh = drawable.getIntrinsicHeight();

		// 获得图片的位置
		int y_offset;
		switch (vgravity) {
		case Gravity.CENTER_VERTICAL:
			y_offset = (getHeight() - dh) / 2;
			break;
		case Gravity.BOTTOM:
			y_offset = getHeight() - dh;
			break;
		case Gravity.TOP:
		default:
			y_offset = 0;
			break;
		}

		String string = getText().toString();
		Layout layout = getLayout();
		TextPaint paint = layout.getPaint();
		int string_width = (int) paint.measureText(string);
		
		final int dw = drawable.getIntrinsicWidth();
		// With width 200, drawable 20, text 60 and drawablePadding 4, the group offset is
		// (200-20-60)/2 = 60, so the drawable spans 56..76 while updatePadding starts the text at
		// 84, leaving twice drawablePadding between them.
		int x_offset = (getWidth() - dw - string_width) / 2 - drawablePadding;
				
		drawable.setBounds(x_offset, y_offset, x_offset + dw, y_offset + dh);
		drawable.draw(canvas);
	}
	
	@Override  
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {  
        super.onLayout(changed, left, top, right, bottom);  
        updatePadding();
    } 
	
	@Override  
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,  
            int lengthAfter) {  
        super.onTextChanged(text, start, lengthBefore, lengthAfter);  
        updatePadding();  
    } 
	
	private void updatePadding(){
		// getLayout is null before the first layout pass; the resulting exception is caught and
		// printed.
		try{
			if (drawable == null) {
				return;
			}  
	        String string = getText().toString();  
	        Layout layout = getLayout();  
	        TextPaint paint = layout.getPaint();  
	        int string_width = (int) paint.measureText(string);  
	        
	        int dw = drawable.getIntrinsicWidth();
	        
	        // Text start is group offset plus drawable width plus drawablePadding, and right
	        // padding is forced to 0; the value depends only on width and text, not current
	        // padding, so repeated runs settle on the same result.
	        int left_padding = (((getWidth() - dw) - string_width) / 2) + dw 
	        	+ drawablePadding;
	        setPadding(left_padding, getPaddingTop(), 0, getPaddingBottom());  
		}catch(Exception e){
			e.printStackTrace();
		}
	} 
	
	public RadioButtonCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
