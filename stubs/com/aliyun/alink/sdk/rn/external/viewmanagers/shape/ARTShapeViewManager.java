// Stand-in for the RN view package's vector shape view manager ("BoneARTShape"): draws the path "d"
// (0 x y move, 1 close, 2 x y line, 3 x1 y1 x2 y2 x y curve; in dp) filled with "fill", outlined with "stroke".
package com.aliyun.alink.sdk.rn.external.viewmanagers.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.aliyun.alink.sdk.rn.external.ReadableArrayUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ARTShapeViewManager extends SimpleViewManager<ARTShapeViewManager.ShapeView> {
    @Override
    public String getName() {
        return "BoneARTShape";
    }

    @Override
    protected ShapeView createViewInstance(ThemedReactContext context) {
        return new ShapeView(context);
    }

    @ReactProp(name = "d")
    public void setPath(ShapeView view, ReadableArray d) {
        view.path.reset();
        float[] v = d == null ? new float[0] : ReadableArrayUtils.toFloatArray(d);
        // Commands 0 to 3 have the same meanings and number counts as React Native's ART path
        // data, where 2 x y is a line and 3 takes six numbers. React Native's ART also draws arcs
        // (command 4) and throws on a command it does not know. This stub instead ends the path
        // quietly at any other command, 4 included, and at a command whose numbers run short.
        // Example: [0,10,10,2,20,20,4,...] draws one line and drops the rest.
        for (int i = 0; i < v.length; ) {
            int cmd = (int) v[i++];
            if (cmd == 0 && i + 1 < v.length) {
                view.path.moveTo(v[i++], v[i++]);
            } else if (cmd == 1) {
                view.path.close();
            } else if (cmd == 2 && i + 1 < v.length) {
                view.path.lineTo(v[i++], v[i++]);
            } else if (cmd == 3 && i + 5 < v.length) {
                view.path.cubicTo(v[i++], v[i++], v[i++], v[i++], v[i++], v[i++]);
            } else {
                break;
            }
        }
        view.invalidate();
    }

    @ReactProp(name = "fill", customType = "Color")
    public void setFill(ShapeView view, Integer color) {
        view.fill = color;
        view.invalidate();
    }

    @ReactProp(name = "stroke", customType = "Color")
    public void setStroke(ShapeView view, Integer color) {
        view.stroke = color;
        view.invalidate();
    }

    @ReactProp(name = "strokeWidth", defaultFloat = 1f)
    public void setStrokeWidth(ShapeView view, float width) {
        view.paint.setStrokeWidth(width);
        view.invalidate();
    }

    public static class ShapeView extends View {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Integer fill;
        Integer stroke;

        public ShapeView(Context context) {
            super(context);
            paint.setStrokeWidth(1f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            canvas.save();
            canvas.scale(density, density);
            if (fill != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill);
                canvas.drawPath(path, paint);
            }
            if (stroke != null) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(stroke);
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
    }
}
