/*
 * Draws up to seven translucent circles that drift left and down while fading in, holding and
 * fading out, then reappear at a new random spot, in one of several looks picked by the static
 * drawMode. onDraw does all the work. While firstGeneration is true it reads the view size and
 * seeds each circle's colour, radius, position and staggered starting alpha. Then on every call it
 * moves each circle, advances its fade, re-places spent ones and draws those with positive alpha.
 * Per-circle state lives in parallel arrays indexed 0 to 6, and drawMode and firstGeneration are
 * static, so every instance shares them.
 */
package game.wolf.firelove;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class Particle1 extends View {
Random rand1 = new Random();
/**
 * Selects the look: 0 draws nothing, 1 uses particle1color with a cap of 150, 2 gives small white
 * circles capped at 200, and 3 and 4 give large faint white circles capped at 30 and 45; any other
 * value also draws nothing.
 */
static int drawMode = 1;
/**
 * While true, the next onDraw re-reads the size, re-seeds all circles for the current drawMode and
 * then clears it. A new mode's colour, cap and ranges take effect only once this is true again
 * before a draw; otherwise the previous setup is kept.
 */
static boolean firstGeneration = true;
int screenX;
int screenY;

float blueX1;
float blueX2;
float blueX3;
float blueX4;
float blueX5;
float blueX6;
float blueX7;

float blueY1;
float blueY2;
float blueY3;
float blueY4;
float blueY5;
float blueY6;
float blueY7;

int radius1;
int radius2;
int radius3;
int radius4;
int radius5;
int radius6;
int radius7;

int alpha1;
int alpha2;
int alpha3;
int alpha4;
int alpha5;
int alpha6;
int alpha7;
int alpha1Change;
int alpha2Change;
int alpha3Change;
int alpha4Change;
int alpha5Change;
int alpha6Change;
int alpha7Change;
int animTime1;
int animTime2;
int animTime3;
int animTime4;
int animTime5;
int animTime6;
int animTime7;
boolean animSwitch1;
boolean animSwitch2;
boolean animSwitch3;
boolean animSwitch4;
boolean animSwitch5;
boolean animSwitch6;
boolean animSwitch7;
/**
 * Upper bound for alpha in the current mode; the alpha array is clamped to it every frame before
 * it reaches a Paint.
 */
int maxAlpha;
/**
 * Width divided by 1080, so a 1080-wide view gives 1.0. Half of it is added per draw on each axis,
 * so circles move by the same fraction of the width on any screen.
 */
float circleSpeed;

Paint Paint1 = new Paint();
Paint Paint2 = new Paint();
Paint Paint3 = new Paint();
Paint Paint4 = new Paint();
Paint Paint5 = new Paint();
Paint Paint6 = new Paint();
Paint Paint7 = new Paint();

/**
 * Per-circle state, one slot per circle, all starting at zero or false and filled on the first
 * generation. alpha runs below zero as a countdown before fading in, alphaChange is the per-frame
 * alpha step whose sign gives the fade direction, animTime counts frames until the fade flips, and
 * animSwitch requests that flip.
 */
float blueX[] = {blueX1, blueX2, blueX3, blueX4, blueX5, blueX6, blueX7};
float blueY[] = {blueY1, blueY2, blueY3, blueY4, blueY5, blueY6, blueY7};
int radius[] = {radius1, radius2, radius3, radius4, radius5, radius6, radius7};
int alpha[] = {alpha1, alpha2, alpha3, alpha4, alpha5, alpha6, alpha7};
int animTime[] = {animTime1, animTime2, animTime3, animTime4, animTime5, animTime6, animTime7};
int alphaChange[] = {alpha1Change, alpha2Change, alpha3Change, alpha4Change, alpha5Change, alpha6Change, alpha7Change};
boolean animSwitch[] = {animSwitch1, animSwitch2, animSwitch3, animSwitch4, animSwitch5, animSwitch6, animSwitch7};
/**
 * One Paint per circle, so each circle can carry its own alpha.
 */
Paint ballsPaints[] = {
    Paint1,
    Paint2,
    Paint3,
    Paint4,
    Paint5,
    Paint6,
    Paint7
};

public Particle1(Context context, AttributeSet attrs) {
    super(context, attrs);
}

@Override
protected void onDraw(Canvas canvas) {

    int i = 0;

    //автоотключение
if (drawMode != 0) {

    if (drawMode == 1) {

        //первое действие при создании
        if (firstGeneration) {
            //screen size
            screenX = getWidth();
            // The size is read at the first draw, so that draw must come after layout.
            // Random.nextInt throws IllegalArgumentException for a non-positive bound, so a view
            // under 3 px high fails in the seeding below.
            screenY = getHeight();
            circleSpeed = Float.valueOf(screenX) / 1080;
            maxAlpha = 150;
            //7 кругов - географЯ частиц
            while (i < blueX.length) {
                ballsPaints[i].setAntiAlias(true);
                ballsPaints[i].setColor(getResources().getColor(R.color.particle1color));
                // Staggered start: i = 0 gets -280 and i = 6 gets -40. With a step of +1 per
                // frame, the circles cross zero and appear one after another, 40 frames apart.
                alpha[i] = (i * 40) - 280;
                ballsPaints[i].setAlpha(alpha[i]);
                // Divisor 20..39, so on a 1080-wide view the radius is 27..54 px.
                radius[i] = screenX / (rand1.nextInt(20 + 0) + 20);
                // x is screenX/2 plus up to two thirds of the width, which gives 540..1259 at 1080
                // wide, so a circle may start past the right edge and drift in; y at 1920 high is
                // 240..879.
                blueX[i] = (rand1.nextInt(screenX - (screenX / 3))) + (screenX / 2);
                blueY[i] = (rand1.nextInt(screenY / 3)) + (screenY / 8);

                alphaChange[i] = 1;
                animTime[i] = 0;
                animSwitch[i] = false;
                i++;
            }
            firstGeneration = false;
        }

        //7 кругов - движение частиц dX indDY
        i = 0;
        // Each frame: move, age, re-place if spent, then step and clamp alpha, in that order.
        while (i < blueX.length) {
            float addDX = circleSpeed / 2;
            float addDY = circleSpeed / 2;
            blueX[i] = blueX[i] - addDX;
            blueY[i] = blueY[i] + addDY;
            animTime[i] = animTime[i] + 1;
            //ReDrawing position
            if (blueX[i] < 0 || blueY[i] > screenY || alpha[i] < -25) {
                radius[i] = screenX / (rand1.nextInt(20 + 0) + 20);
                blueX[i] = (rand1.nextInt(screenX - (screenX / 3))) + (screenX / 2);
                blueY[i] = (rand1.nextInt(screenY / 3)) + (screenY / 8);
                // Only the Paint is zeroed here; the alpha array keeps its value and is copied
                // back below once positive.
                ballsPaints[i].setAlpha(0);

                alphaChange[i] = 1;
                animTime[i] = 0;
                animSwitch[i] = false;
            }

            //ReDrawing animation
            alpha[i] = alpha[i] + alphaChange[i];
            // Timeline after the timer starts: alpha rises by 1 from about -25 to the 150 cap near
            // frame 175, holds, and at animTime 226 the step flips to -1. animTime is set to -100,
            // so a second flip would need 326 more frames. Fading from 150 to below -25 takes
            // about 176, so the circle is re-placed first.
            if (animTime[i] > 225) {
                animSwitch[i] = true;
            }
            if (animSwitch[i]) {
                alphaChange[i] = alphaChange[i] * -1;
                animSwitch[i] = false;
                animTime[i] = -100;
            }
            if (alpha[i] > maxAlpha) {
                alpha[i] = maxAlpha;
            }
            // Non-positive alpha is never pushed to the Paint; such circles are skipped by the
            // draw loop instead.
            if (alpha[i] > 0) {
                ballsPaints[i].setAlpha(alpha[i]);
            }

            i++;
        }

        //7 кругов - drawing position
        i = 0;
        while (i < blueX.length) {
            if (alpha[i] > 0) {
                canvas.drawCircle(blueX[i], blueY[i], radius[i], ballsPaints[i]);
            }
            i++;
        }
    }

    else if (drawMode == 2) {
        if (firstGeneration) {
            //screen size
            screenX = getWidth();
            screenY = getHeight();
            circleSpeed = Float.valueOf(screenX) / 1080;

            // Mode 2 uses white, a cap of 200 and a step of 2. Starts run from -420 (i = 0) to -60
            // (i = 6), 60 apart, so the circles appear 30 frames apart.
            maxAlpha = 200;
            //7 кругов - географЯ частиц
            while (i < blueX.length) {
                ballsPaints[i].setAntiAlias(true);
                ballsPaints[i].setColor(getResources().getColor(R.color.white));
                alpha[i] = (i * 60) - 420;
                ballsPaints[i].setAlpha(alpha[i]);
                // Divisor 50..69 gives 15..21 px on a 1080-wide view. x is screenX/4 plus up to
                // the full width (270..1349 at 1080), and y is screenY/5 plus up to two thirds of
                // the height (384..1663 at 1920).
                radius[i] = screenX / (rand1.nextInt(20 + 0) + 50);
                blueX[i] = (rand1.nextInt(screenX)) + (screenX / 4);
                blueY[i] = (rand1.nextInt(screenY - (screenY / 3))) + (screenY / 5);

                alphaChange[i] = 2;
                animTime[i] = 0;
                animSwitch[i] = false;

                i++;
            }
            firstGeneration = false;
        }

        //7 кругов - движение частиц dX indDY
        i = 0;
        while (i < blueX.length) {
            float addDX = circleSpeed / 2;
            float addDY = circleSpeed / 2;
            blueX[i] = blueX[i] - addDX;
            blueY[i] = blueY[i] + addDY;
            animTime[i] = animTime[i] + 1;
            //ReDrawing position
            if (alpha[i] < -25) {
                radius[i] = screenX / (rand1.nextInt(20 + 0) + 50);
                blueX[i] = (rand1.nextInt(screenX)) + (screenX / 4);
                blueY[i] = (rand1.nextInt(screenY - (screenY / 3))) + (screenY / 5);
                ballsPaints[i].setAlpha(0);

                alphaChange[i] = 2;
                animTime[i] = 0;
                animSwitch[i] = false;
            }

            //ReDrawing animation
            alpha[i] = alpha[i] + alphaChange[i];
            // Rising by 2 from about -24 reaches 200 near frame 112 and holds until animTime 241.
            // Setting animTime to -1000 puts a second flip 1241 frames away, far beyond the
            // roughly 113 frames needed to fall below -25.
            if (animTime[i] > 240) {
                animSwitch[i] = true;
            }
            if (animSwitch[i]) {
                alphaChange[i] = alphaChange[i] * -1;
                animSwitch[i] = false;
                animTime[i] = -1000;
            }
            if (alpha[i] > maxAlpha) {
                alpha[i] = maxAlpha;
            }
            if (alpha[i] > 0) {
                ballsPaints[i].setAlpha(alpha[i]);
            }

            i++;
        }

        //7 кругов - drawing position
        i = 0;
        while (i < blueX.length) {
            if (alpha[i] > 0) {
                canvas.drawCircle(blueX[i], blueY[i], radius[i], ballsPaints[i]);
            }
            i++;
        }
    }

    else if (drawMode == 3 || drawMode == 4) {
        if (firstGeneration) {
            //screen size
            screenX = getWidth();
            screenY = getHeight();
            circleSpeed = Float.valueOf(screenX) / 1080;
            // Mode 3 caps alpha at 30 and mode 4 at 45, so these large circles stay faint.
            if (drawMode == 3) {
                maxAlpha = 30;
            } else {
                maxAlpha = 45;
            }
            //7 кругов - географЯ частиц
            while (i < blueX.length) {
                ballsPaints[i].setAntiAlias(true);
                ballsPaints[i].setColor(getResources().getColor(R.color.white));
                alpha[i] = (i * 60) - 420;
                ballsPaints[i].setAlpha(alpha[i]);
                // Divisor 8..17 gives 63..135 px on a 1080-wide view. Both modes use x = screenX/6
                // plus up to five sixths of the width (180..1079 at 1080); at 1920 high, mode 4
                // keeps y higher (192..831) than mode 3 (320..1279).
                radius[i] = screenX / (rand1.nextInt(10 + 0) + 8);
                if (drawMode == 4) {
                    blueX[i] = (rand1.nextInt(screenX - (screenX / 6))) + (screenX / 6);
                    blueY[i] = (rand1.nextInt(screenY / 3)) + (screenY / 10);
                } else {
                    blueX[i] = (rand1.nextInt(screenX - (screenX / 6))) + (screenX / 6);
                    blueY[i] = (rand1.nextInt(screenY / 2)) + (screenY / 6);
                }

                alphaChange[i] = 1;
                animTime[i] = 0;
                animSwitch[i] = false;

                i++;
            }
            firstGeneration = false;
        }

        //7 кругов - движение частиц dX indDY
        i = 0;
        while (i < blueX.length) {
            float addDX = circleSpeed / 2;
            float addDY = circleSpeed / 2;
            blueX[i] = blueX[i] - addDX;
            blueY[i] = blueY[i] + addDY;
            animTime[i] = animTime[i] + 1;
            //ReDrawing position
            if (alpha[i] < -100) {
                radius[i] = screenX / (rand1.nextInt(10 + 0) + 8);
                if (drawMode == 4) {
                    blueX[i] = (rand1.nextInt(screenX - (screenX / 6))) + (screenX / 6);
                    blueY[i] = (rand1.nextInt(screenY / 3)) + (screenY / 10);
                } else {
                    blueX[i] = (rand1.nextInt(screenX - (screenX / 6))) + (screenX / 6);
                    blueY[i] = (rand1.nextInt(screenY / 2)) + (screenY / 6);
                }
                ballsPaints[i].setAlpha(0);

                alphaChange[i] = 1;
                animTime[i] = 0;
                animSwitch[i] = false;
            }

            //ReDrawing animation
            alpha[i] = alpha[i] + alphaChange[i];
            if (animTime[i] > 300) {
                animSwitch[i] = true;
            }
            if (animSwitch[i]) {
                alphaChange[i] = alphaChange[i] * -1;
                animSwitch[i] = false;
                animTime[i] = -1000;
            }
            if (alpha[i] > maxAlpha) {
                alpha[i] = maxAlpha;
            }
            if (alpha[i] > 0) {
                ballsPaints[i].setAlpha(alpha[i]);
            }

            i++;
        }

        //7 кругов - drawing position
        i = 0;
        while (i < blueX.length) {
            if (alpha[i] > 0) {
                canvas.drawCircle(blueX[i], blueY[i], radius[i], ballsPaints[i]);
            }
            i++;
        }
    }
}
}

}
