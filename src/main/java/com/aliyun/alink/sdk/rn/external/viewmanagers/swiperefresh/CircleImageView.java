/*
 * Circular image view with a solid-colour oval background and a drop shadow. On API 21 and later
 * the shadow comes from view elevation. On older versions ShadowShape paints a radial-gradient
 * ring, and the view pads itself and grows its measured size by the shadow radius on every side.
 * View animation start and end callbacks are forwarded to an optional listener.
 */
package com.aliyun.alink.sdk.rn.external.viewmanagers.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

class CircleImageView extends ImageView {

    /**
     * Shadow colours are black with partial alpha; the offsets and radius below are in dp and are
     * scaled by display density in the constructor.
     */
    private static final int KEY_SHADOW_COLOR = 0x1E000000;
    private static final int FILL_SHADOW_COLOR = 0x3D000000;
    private static final float X_OFFSET = 0f;
    private static final float Y_OFFSET = 1.75f;
    private static final float SHADOW_RADIUS = 3.5f;
    private static final int SHADOW_ELEVATION = 4;

    /**
     * Shadow radius in pixels, set once in the constructor and reused by onMeasure to enlarge the
     * view.
     */
    private int shadowRadius;
    private Animation.AnimationListener animationListener;

    public CircleImageView(Context context, int color, final float radius) {
        super(context);

        final float density = getContext().getResources().getDisplayMetrics().density;
        // radius is in dp, so this is the full width in pixels, truncated by the cast; for
        // example, radius 20 at density 2 gives 80.
        final int diameter = (int) (radius * density * 2);
        final int shadowYOffset = (int) (density * Y_OFFSET);
        final int shadowXOffset = (int) (density * X_OFFSET);

        shadowRadius = (int) (density * SHADOW_RADIUS);

        ShapeDrawable circle;
        if (usesElevation()) {
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, SHADOW_ELEVATION * density);
        } else {
            // Without elevation the shadow is drawn by hand. setShadowLayer on a shape is only
            // rendered by the software pipeline, which is why the layer type is switched to
            // software.
            OvalShape oval = new ShadowShape(shadowRadius, diameter);
            circle = new ShapeDrawable(oval);
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset,
                    KEY_SHADOW_COLOR);
            final int padding = shadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }
        // Applied after either branch so the fill colour is the same whichever shadow path was
        // taken.
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    private boolean usesElevation() {
        // Elevation shadows exist from API 21, so this single check selects the shadow strategy in
        // the constructor and onMeasure.
        return android.os.Build.VERSION.SDK_INT >= 21;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!usesElevation()) {
            // Makes room for the hand-drawn shadow on both sides; for example, an 80 px measured
            // width with a 7 px shadow radius becomes 94 px.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight()
                    + shadowRadius * 2);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The argument is read as a colour resource id and resolved through Resources, unlike the
        // raw colour passed to the constructor. If the background is not a ShapeDrawable, nothing
        // changes.
        if (getBackground() instanceof ShapeDrawable) {
            final Resources res = getResources();

            ((ShapeDrawable) getBackground()).getPaint().setColor(
                    res.getColor(color));
        }
    }

    /**
     * Oval that first draws a larger circle filled with the radial shadow gradient, then the real
     * circle on top, so only a ring of shadow stays visible.
     */
    class ShadowShape extends OvalShape {
        private RadialGradient gradient;
        private Paint shadowPaint;
        private final int diameter;
        private int shadowRadius;

        public ShadowShape(int shadowRadius, final int diameter) {
            super();
            shadowPaint = new Paint();
            this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            // The gradient starts at the fill shadow colour at point (diameter/2, diameter/2) and
            // fades to transparent over shadowRadius pixels; CLAMP keeps it transparent beyond
            // that.
            gradient = new RadialGradient(this.diameter / 2, this.diameter / 2,
                    this.shadowRadius, new int[] {
                    FILL_SHADOW_COLOR, Color.TRANSPARENT
            }, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();
            // Both circles are centred on the current view size, not on the shape bounds, so they
            // stay centred after the padding and enlarged measure.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2,
                    (diameter / 2) + shadowRadius, shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2,
                    (diameter / 2), paint);
        }
    }

}
