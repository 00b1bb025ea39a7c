/*
 * Scales the direct children of an XML-inflated LinearLayout from the 1280x720 reference to the
 * real screen by TVConst.SCREEN_SCALE, covering text size, positive width and height, and positive
 * margins. TVConstInit must run before inflation, or the factor is still 1 and nothing changes.
 * Grandchildren are not visited.
 */
package net.dalmefen.view.feizhi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TVLinearLayout extends LinearLayout{

	public TVLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TVLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TVLinearLayout(Context context) {
		super(context);
	}
	
	@Override  
    public void onFinishInflate() {  
        //Called after a view and all of its children has been inflated from XML.
  
        super.onFinishInflate();
        
        // Runs after super so the children and their params exist; any further call would multiply
        // sizes again.
        scaleView(this);     
    }  
	
	/**
	 * The cast truncates toward zero: 15 px at scale 1.5 gives 22, not 23.
	 */
	private int  scale(int x){
		return (int) (x*TVConst.SCREEN_SCALE);
	}
	
	public void scaleView(LinearLayout v){    	
		int count = v.getChildCount();
    	for(int i = 0;i < count;i ++){
    		View child = v.getChildAt(i);
    		LayoutParams cp = (LayoutParams) child.getLayoutParams();
    		
    		// Button and EditText extend TextView, and getTextSize is in pixels, so the new size
    		// is set in px.
    		if(child instanceof TextView || child instanceof Button || child instanceof EditText){
    			((TextView)child).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)child).getTextSize()*TVConst.SCREEN_SCALE);
    		}
    		
    		// Only positive values change, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and zero keep
    		// their meaning.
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
