/*
 * Draws a check box whose drawable and text sit centred as one group across the view's width.
 * Layout and text changes call adjustPadding, which pushes the text right by the drawable's width,
 * a 4-pixel gap and half the spare width. onDraw then paints the drawable in the space left of
 * that padding. Both paths read the shared drawable field, and while it is null the box draws like
 * a plain CheckBox.
 */
package com.peldatro.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

public class CheckBoxCenter extends CheckBox   {  
  
      
    Drawable drawable;  
      
    // Pads the text so that drawable and text sit centred together
    private void adjustPadding()  
    {  
        if(drawable!=null)  
        {  
            float textWidth = getLayout().getPaint().measureText(getText().toString());  
            int drawableWidth = drawable.getIntrinsicWidth();  
            // The offset is half the width that drawable and text leave free. For example, a 200
            // px view with a 40 px drawable and 80 px of text gives (200-40-80)/2 = 40, so the
            // left padding becomes 40+4+40 = 84.
            int offset = (getWidth()-drawableWidth-(int)textWidth)/2;
            setPadding(drawableWidth+4+offset, 0, 0, 0);  
        }  
    }  
  
    @Override
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
  
        if (drawable != null) {  
            // Copying the view's state lets a state-list drawable show its checked or pressed
            // image.
            drawable.setState(getDrawableState());  
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;  
            final int height = drawable.getIntrinsicHeight();  
  
            int y = 0;  
  
            // Any vertical gravity other than bottom or centre leaves y at 0, so the drawable sits
            // at the top.
            switch (verticalGravity) {  
                case Gravity.BOTTOM:  
                    y = getHeight() - height;  
                    break;  
                case Gravity.CENTER_VERTICAL:  
                    y = (getHeight() - height) / 2;  
                    break;  
            }  
            
            final float textWidth = getLayout().getPaint().measureText(getText().toString());  
            final int drawableWidth = drawable.getIntrinsicWidth();  
            final int width = drawableWidth;
            final int x = (getWidth()-width-(int)textWidth)/2;
            drawable.setBounds(x, y, x + width, y + height);  
            drawable.draw(canvas);  
        }  
    }  
  
  
    @Override  
    protected void onLayout(boolean changed, int left, int top, int right,  
            int bottom) {  
        super.onLayout(changed, left, top, right, bottom);  
        adjustPadding();  
    }  
  
    @Override  
    protected void onTextChanged(CharSequence text, int start,  
            int lengthBefore, int lengthAfter) {  
        super.onTextChanged(text, start, lengthBefore, lengthAfter);  
        adjustPadding();  
    }  
  
    public CheckBoxCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
