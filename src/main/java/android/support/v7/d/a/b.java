package android.support.v7.d.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Morphs three horizontal bars into an arrow, using k as the blend factor: at 0 the bars are equal
 * length and evenly spaced, at 1 the shaft is e long and the head bars sit at 45 degrees.
 */
public class b extends Drawable {
    /**
     * The angle of the arrowhead bars at full progress, in radians.
     */
    private static final float b = ((float) Math.toRadians(45.0d));
    private float c;
    private float e;
    private float d;
    private final int i_3;
    /**
     * Decides rtl in draw: 0 gives false, 1 gives true, 3 gives true when g(this) returns 0, and
     * anything else, including this initial 2, gives true when it returns 1.
     */
    private int m = 2;
    private boolean j_3 = false;
    private float f;
    private final Paint a_4 = new Paint();
    private final Path h = new Path();
    private float k;
    private boolean g;
    private float l;

    public b(Context themedContext) {
        this.a_4.setStyle(Paint.Style.STROKE);
        this.a_4.setStrokeJoin(Paint.Join.MITER);
        this.a_4.setStrokeCap(Paint.Cap.BUTT);
        this.a_4.setAntiAlias(true);
        TypedArray array = themedContext.getTheme().obtainStyledAttributes(null, android.support.v7.b.a.j.DrawerArrowToggle, android.support.v7.b.a.a_2.drawerArrowStyle, android.support.v7.b.a.i.Base_Widget_AppCompat_DrawerArrowToggle);
        a(array.getColor(android.support.v7.b.a.j.DrawerArrowToggle_color, 0));
        a(array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_thickness, 0.0f));
        a(array.getBoolean(android.support.v7.b.a.j.DrawerArrowToggle_spinBars, true));
        // The gap and both lengths are rounded to whole pixels; the shaft length is kept
        // fractional.
        b((float) Math.round(array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_gapBetweenBars, 0.0f)));
        this.i_3 = array.getDimensionPixelSize(android.support.v7.b.a.j.DrawerArrowToggle_drawableSize, 0);
        this.d = (float) Math.round(array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_barLength, 0.0f));
        this.c = (float) Math.round(array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_arrowHeadLength, 0.0f));
        this.e = array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_arrowShaftLength, 0.0f);
        array.recycle();
    }

    /**
     * Linear blend with no clamping: t=0 gives a, t=1 gives b, and a=2, b=6, t=0.5 gives 4.
     */
    private static float a(float a, float b, float t) {
        return ((b - a) * t) + a;
    }

    public void a(float barThickness) {
        // Every setter skips invalidation when the value is unchanged.
        if (this.a_4.getStrokeWidth() != barThickness) {
            this.a_4.setStrokeWidth(barThickness);
            // Half the thickness times cos 45; thickness 4 gives about 1.414. It trims the shaft
            // ends and moves the head bars inward so the mitered corners meet.
            this.l = (float) (((double) (barThickness / 2.0f)) * Math.cos((double) b));
            invalidateSelf();
        }
    }

    public void a(int color) {
        if (color != this.a_4.getColor()) {
            this.a_4.setColor(color);
            invalidateSelf();
        }
    }

    public void a(boolean spin) {
        if (this.g != spin) {
            this.g = spin;
            invalidateSelf();
        }
    }

    public void b(float gap) {
        if (gap != this.f) {
            this.f = gap;
            invalidateSelf();
        }
    }

    public void b(boolean flipped) {
        if (this.j_3 != flipped) {
            this.j_3 = flipped;
            invalidateSelf();
        }
    }

    public void c(float progress) {
        if (this.k != progress) {
            this.k = progress;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        boolean rtl;
        Rect bounds = getBounds();
        switch (this.m) {
            case 0:
                rtl = false;
                break;
            case 1:
                rtl = true;
                break;
            case 3:
                if (android.support.v4.c.a.a.g(this) != 0) {
                    rtl = false;
                    break;
                } else {
                    rtl = true;
                    break;
                }
            default:
                if (android.support.v4.c.a.a.g(this) != 1) {
                    rtl = false;
                    break;
                } else {
                    rtl = true;
                    break;
                }
        }
        // Interpolate between the three bars and the arrow shape
        float arrowHeadDiagonal = (float) Math.sqrt((double) ((this.c * this.c) * 2.0f));
        float arrowAnimCenteringOffset = a(this.d, arrowHeadDiagonal, this.k);
        float arrowAnimWidth = a(this.d, this.e, this.k);
        float arrowAnimTrim = (float) Math.round(a(0.0f, this.l, this.k));
        float arrowAnimAngle = a(0.0f, b, this.k);
        // Sweeps a total of 180 degrees: from -180 to 0 when rtl is false, from 0 to 180 when rtl
        // is true.
        float arrowRotation = a(rtl ? 0.0f : -180.0f, rtl ? 180.0f : 0.0f, this.k);
        float arrowAnimVerticalOffset = (float) Math.round(((double) arrowAnimCenteringOffset) * Math.cos((double) arrowAnimAngle));
        float arrowAnimHorizontalOffset = (float) Math.round(((double) arrowAnimCenteringOffset) * Math.sin((double) arrowAnimAngle));
        // Rewinds so the path's memory is reused on every frame.
        this.h.rewind();
        // Shrinks from gap plus thickness to -l, so at full progress the head bars start just past
        // the centre line and overlap the shaft.
        float barOffset = a(this.f + this.a_4.getStrokeWidth(), -this.l, this.k);
        float arrowStart = (-arrowAnimWidth) / 2.0f;
        this.h.moveTo(arrowStart + arrowAnimTrim, 0.0f);
        this.h.rLineTo(arrowAnimWidth - (2.0f * arrowAnimTrim), 0.0f);
        this.h.moveTo(arrowStart, barOffset);
        this.h.rLineTo(arrowAnimVerticalOffset, arrowAnimHorizontalOffset);
        this.h.moveTo(arrowStart, -barOffset);
        this.h.rLineTo(arrowAnimVerticalOffset, -arrowAnimHorizontalOffset);
        this.h.close();
        canvas.save();
        float centerX = (float) bounds.centerX();
        float strokeWidth = this.a_4.getStrokeWidth();
        // Vertical position snapped to an even pixel offset
        float yOffset = (float) ((float) ((int) (bounds.height() - 3.0f * strokeWidth - this.f * 2.0f) / 4 * 2)
                + (((double) strokeWidth) * 1.5d + this.f));
        canvas.translate(centerX, yOffset);
        if (this.g) {
            // Spin direction flips when exactly one of j_3 and rtl is set.
            canvas.rotate(arrowRotation * ((float) (this.j_3 ^ rtl ? -1 : 1)));
        } else if (rtl) {
            // Without spinning, rtl only mirrors the shape with a fixed half turn.
            canvas.rotate(180.0f);
        }
        canvas.drawPath(this.h, this.a_4);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != this.a_4.getAlpha()) {
            this.a_4.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Always invalidates, even when the filter is unchanged.
        this.a_4.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        // Square: width and height are both the drawableSize attribute, or 0 when it is absent.
        return this.i_3;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.i_3;
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }
}
