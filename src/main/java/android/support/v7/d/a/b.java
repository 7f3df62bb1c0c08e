/*
 * Draws the drawer toggle icon as one Path of three stroked segments, rebuilt on every draw from
 * the progress value and the sizes read from the theme in the constructor. Each setter changes one
 * field or paint property and calls invalidateSelf only when the value differs, so repeating a
 * value costs no redraw. draw picks a left-to-right or right-to-left orientation and blends
 * lengths, angles and offsets with lerp. It lays the segments out around the origin, then
 * translates to the bounds' centre and rotates before stroking.
 */
package android.support.v7.d.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Morphs three horizontal bars into an arrow, using progress as the blend factor: at 0 the bars are
 * equal length and evenly spaced, at 1 the shaft is arrowShaftLength long and the head bars sit
 * at 45 degrees.
 */
public class b extends Drawable {
    /**
     * 45 degrees in radians, used both as the final head-bar angle and to derive maxTrim.
     */
    private static final float ARROW_HEAD_ANGLE = (float) Math.toRadians(45.0d);
    private float arrowHeadLength;
    private float arrowShaftLength;
    private float barLength;
    /**
     * Set once at construction and reported as both intrinsic width and height, so the drawable is
     * square.
     */
    private final int size;
    /**
     * Starts at 2, which draw handles in its default branch.
     */
    private int direction = 2;
    private boolean verticalMirror = false;
    private float barGap;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private float progress;
    private boolean spin;
    /**
     * Half the stroke width times cos 45, recomputed when the thickness changes; a thickness of 4
     * gives 2 × 0.7071 ≈ 1.41.
     */
    private float maxTrim;

    public b(Context themedContext) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.MITER);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setAntiAlias(true);
        // Reads the toggle's style attributes from the theme; any attribute the theme does not
        // provide falls back to the 0, 0.0f or true default passed below.
        TypedArray array = themedContext.getTheme().obtainStyledAttributes(null, android.support.v7.b.a.j.DrawerArrowToggle, android.support.v7.b.a.a_2.drawerArrowStyle, android.support.v7.b.a.i.Base_Widget_AppCompat_DrawerArrowToggle);
        a(array.getColor(android.support.v7.b.a.j.DrawerArrowToggle_color, 0));
        a(array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_thickness, 0.0f));
        a(array.getBoolean(android.support.v7.b.a.j.DrawerArrowToggle_spinBars, true));
        // Gap, bar length and head length are rounded to whole pixels, while the shaft length
        // keeps its fraction.
        b((float) Math.round(array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_gapBetweenBars, 0.0f)));
        this.size = array.getDimensionPixelSize(android.support.v7.b.a.j.DrawerArrowToggle_drawableSize, 0);
        this.barLength = Math.round(array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_barLength, 0.0f));
        this.arrowHeadLength = Math.round(array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_arrowHeadLength, 0.0f));
        this.arrowShaftLength = array.getDimension(android.support.v7.b.a.j.DrawerArrowToggle_arrowShaftLength, 0.0f);
        // Recycled only after every attribute has been read, since values cannot be read from the
        // array afterwards.
        array.recycle();
    }

    /**
     * Linear blend where t 0 gives a and t 1 gives b, so lerp(10, 20, 0.25) = 12.5; a t outside
     * 0..1 extrapolates.
     */
    private static float lerp(float a, float b, float t) {
        return ((b - a) * t) + a;
    }

    /**
     * Sets the stroke width. maxTrim is recomputed only when the width changes, so a thickness
     * equal to the paint's current width leaves maxTrim as it was.
     */
    public void a(float barThickness) {
        if (this.paint.getStrokeWidth() != barThickness) {
            this.paint.setStrokeWidth(barThickness);
            this.maxTrim = (float) (barThickness / 2.0f * Math.cos(ARROW_HEAD_ANGLE));
            invalidateSelf();
        }
    }

    public void a(int color) {
        if (color != this.paint.getColor()) {
            this.paint.setColor(color);
            invalidateSelf();
        }
    }

    public void a(boolean spin) {
        if (this.spin != spin) {
            this.spin = spin;
            invalidateSelf();
        }
    }

    public void b(float gap) {
        if (gap != this.barGap) {
            this.barGap = gap;
            invalidateSelf();
        }
    }

    public void b(boolean flipped) {
        if (this.verticalMirror != flipped) {
            this.verticalMirror = flipped;
            invalidateSelf();
        }
    }

    /**
     * Blend factor for every lerp in draw; no clamping is done here.
     */
    public void c(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        boolean rtl;
        Rect bounds = getBounds();
        // Direction 0 forces left-to-right and 1 forces right-to-left; case 3 sets rtl when
        // g(this) returns 0, and any other value sets it when g(this) returns 1.
        switch (this.direction) {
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
        float arrowHeadDiagonal = (float) Math.sqrt(this.arrowHeadLength * this.arrowHeadLength * 2.0f);
        float arrowAnimCenteringOffset = lerp(this.barLength, arrowHeadDiagonal, this.progress);
        float arrowAnimWidth = lerp(this.barLength, this.arrowShaftLength, this.progress);
        float arrowAnimTrim = Math.round(lerp(0.0f, this.maxTrim, this.progress));
        float arrowAnimAngle = lerp(0.0f, ARROW_HEAD_ANGLE, this.progress);
        // Blends -180 to 0 for left-to-right and 0 to 180 for right-to-left; at progress 0.5
        // left-to-right this is -90.
        float arrowRotation = lerp(rtl ? 0.0f : -180.0f, rtl ? 180.0f : 0.0f, this.progress);
        // Each head bar's x step is offset × cos(angle) and its y step offset × sin(angle). At
        // progress 0 that is (barLength, 0), a flat bar; at progress 1 both are about
        // arrowHeadLength, since the diagonal times cos 45 equals the side.
        float arrowAnimVerticalOffset = (float) Math.round(((double) arrowAnimCenteringOffset) * Math.cos((double) arrowAnimAngle));
        float arrowAnimHorizontalOffset = (float) Math.round(((double) arrowAnimCenteringOffset) * Math.sin((double) arrowAnimAngle));
        // rewind clears the previous draw's segments so the reused path does not accumulate them.
        this.path.rewind();
        // Shrinks from gap plus thickness to -maxTrim, so at full progress the head bars start just past
        // the centre line and overlap the shaft.
        float barOffset = lerp(this.barGap + this.paint.getStrokeWidth(), -this.maxTrim, this.progress);
        float arrowStart = (-arrowAnimWidth) / 2.0f;
        // The middle segment is the shaft; each end is pulled in by arrowAnimTrim, so it stays
        // centred on x = 0.
        this.path.moveTo(arrowStart + arrowAnimTrim, 0.0f);
        this.path.rLineTo(arrowAnimWidth - (2.0f * arrowAnimTrim), 0.0f);
        // The two outer segments start at the shaft's left end, mirrored about y = 0; at progress
        // 0 they sit gap plus thickness above and below it.
        this.path.moveTo(arrowStart, barOffset);
        this.path.rLineTo(arrowAnimVerticalOffset, arrowAnimHorizontalOffset);
        this.path.moveTo(arrowStart, -barOffset);
        this.path.rLineTo(arrowAnimVerticalOffset, -arrowAnimHorizontalOffset);
        this.path.close();
        // save and restore bracket the translate and rotate so they do not carry over to the
        // caller's canvas.
        canvas.save();
        float centerX = (float) bounds.centerX();
        float strokeWidth = this.paint.getStrokeWidth();
        // Vertical position snapped to an even pixel offset
        float yOffset = (float) ((int) (bounds.height() - 3.0f * strokeWidth - this.barGap * 2.0f) / 4 * 2
                + (strokeWidth * 1.5d + this.barGap));
        // With height 24, stroke 2 and gap 3 the y offset is (12 / 4) × 2 + (3 + 3) = 12; the
        // integer division drops remainders, so height 25 gives the same.
        canvas.translate(centerX, yOffset);
        if (this.spin) {
            // Spin direction flips when exactly one of verticalMirror and rtl is set.
            canvas.rotate(arrowRotation * (this.verticalMirror ^ rtl ? -1 : 1));
        } else if (rtl) {
            // Without spin, right-to-left just flips the shape, and progress has no effect on the
            // rotation.
            canvas.rotate(180.0f);
        }
        canvas.drawPath(this.path, this.paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Same change check as the other setters, against the paint's current alpha.
        if (alpha != this.paint.getAlpha()) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Invalidates on every call, even when the same filter is passed again.
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.size;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.size;
    }

    @Override
    public int getOpacity() {
        // Reports TRANSLUCENT whatever the colour or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
