/*
 * Paints a saturation-value square for one hue: a left-to-right gradient from white to the pure
 * hue is multiplied by a top-to-bottom gradient from white to black. The top-right corner is
 * therefore the hue and the bottom edge is black; setHue changes the hue and redraws.
 */
package vn.oblatro.fframeandroid.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class AmbilWarnaSquare extends View{

	Paint paint; 
    Shader valueShader;
    /**
     * Saturation and value stay at 1, so HSVToColor gives the fully saturated colour of the hue;
     * hue 120 gives pure green.
     */
    final float[] hsv = {1.0f, 1.0f, 1.0f};
    
	public AmbilWarnaSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmbilWarnaSquare(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Built on the first draw because the measured height is only known after measuring.
		if (paint == null){
			paint = new Paint();
			valueShader = new LinearGradient(0, 0, 0, this.getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		}
		
		int rgb = Color.HSVToColor(hsv);
		LinearGradient hueShader = new LinearGradient(0, 0, this.getMeasuredWidth(), 0, Color.WHITE, rgb, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(valueShader, hueShader, PorterDuff.Mode.MULTIPLY));
        
        canvas.drawRect( 0,0,this.getMeasuredWidth(), this.getMeasuredHeight(), paint);
		
	}
	
	public void setHue(float hue){
		hsv[0] = hue;
		this.invalidate();
	}
}
