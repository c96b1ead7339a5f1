/*
 * Draws a white circle at the last touch point that grows and fades in, then shrinks and fades
 * out, advancing one step per onDraw call over 30 frames before resetting.
 */
package game.wolf.firelove;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class ClickAnim extends View {
    Paint objPaint;
    int screenX, screenY, animTime, alpha;
    /**
     * firstGeneration makes onDraw read the view size once; screenX and screenY stay 0 until that
     * first draw, so a touch before it gives a zero radius.
     */
    boolean clicked = false, firstGeneration = true;
    float clickX, clickY, radius;


    public ClickAnim(Context c, @Nullable AttributeSet attributeSet) {
        super(c, attributeSet);
        objPaint = new Paint();
        objPaint.setAntiAlias(true);
        objPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(firstGeneration){
            firstGeneration = false;
            screenX = getWidth();
            screenY = getHeight();
            alpha = 0;
            objPaint.setAlpha(alpha);
        }

        if(clicked){
            animTime++;
            // With screenX=1080 the radius starts at 21 and gains 4 per frame for 20 frames,
            // reaching 101, while alpha climbs by 11 to 220.
            if(animTime<=20){
                radius += screenX/220;
                alpha += 11;
                objPaint.setAlpha(alpha);
            }
            else if(animTime>20 && animTime<=30){
                // Over the next 10 frames alpha drops by 20 to 20 and the radius by 5 to 51.
                alpha -= 20;
                objPaint.setAlpha(alpha);
                radius -= screenX/200;
            }
            else{
                // After frame 30 the state resets, leaving the circle invisible until the next
                // touch.
                radius = screenX/50;
                clicked = false;
                animTime = 0;
                alpha = 0;
                objPaint.setAlpha(alpha);
            }
        }


        // keep the circle from being drawn too close to the top edge
        if(clickY-screenX/11<0){
            // With screenX=1080 the centre is never drawn above y=98.
            clickY = screenX/11;
        }
        canvas.drawCircle(clickX, clickY, radius, objPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
            clickX = event.getX();
            // Moves the circle up by screenY/35 from the finger, e.g. 54 px on a view 1920 px
            // tall.
            clickY = event.getY()-screenY/35;
            animTime = 0;
            alpha = 0;
            objPaint.setAlpha(alpha);
            radius = screenX/50;
            clicked = true;
        // Returning false leaves the event unconsumed, so this view receives only the first down
        // event of each gesture and other handlers still get the touch.
        return false;
    }
}
