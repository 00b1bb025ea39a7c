package net.dalmefen.view.feizhi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The RelativeLayout counterpart of the same scaling. After inflation it multiplies each direct
 * child's text size, positive width and height, and positive margins by TVConst.SCREEN_SCALE,
 * which TVConstInit must set before inflation or the factor is 1. Nested layouts are scaled only
 * if they do this themselves.
 */
public class TVRelativeLayout extends RelativeLayout{

	public TVRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TVRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TVRelativeLayout(Context context) {
		super(context);
	}
	
	@Override  
    public void onFinishInflate() {  
        //Called after a view and all of its children has been inflated from XML.
  
        super.onFinishInflate();
        
        // Called once after the children exist; calling scaleView again would compound the factor,
        // e.g. 1.5 twice gives 2.25.
        scaleView(this);     
    }  
	
	private int  scale(int x){
		// The int cast drops the fraction: a 25 px margin at scale 1.5 becomes 37.
		return (int) (x*TVConst.SCREEN_SCALE);
	}
	
	public void scaleView(RelativeLayout v){    	
		int count = v.getChildCount();
    	for(int i = 0;i < count;i ++){
    		View child = v.getChildAt(i);
    		// This resolves to RelativeLayout.LayoutParams, which includes the margin fields
    		// adjusted below.
    		LayoutParams cp = (LayoutParams) child.getLayoutParams();
    		
    		// The current pixel size is read and written back in px: 20 px at 1.5 becomes 30 px.
    		if(child instanceof TextView || child instanceof Button || child instanceof EditText){
    			((TextView)child).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)child).getTextSize()*TVConst.SCREEN_SCALE);
    		}
    		
    		// A size of zero or a negative constant such as MATCH_PARENT or WRAP_CONTENT is left
    		// unchanged.
    		if(cp.width > 0){
	    		cp.width = scale(cp.width);	    		
    		}	    		
    		if(cp.height > 0){
    			cp.height = scale(cp.height);
    		}    		
    		if(cp.leftMargin > 0){
    			cp.leftMargin = scale(cp.leftMargin);
    		}    		
    		if(cp.rightMargin > 0){
    			cp.rightMargin = scale(cp.rightMargin);
    		}    		
    		if(cp.topMargin > 0){
    			cp.topMargin = scale(cp.topMargin);
    		}   		
    		if(cp.bottomMargin > 0){
    			cp.bottomMargin = scale(cp.bottomMargin);
    		} 		    		
    		
    	}	
	}
}
