/*
 * setColumnChartData computes the maximum viewport from the bar values when viewport calculation
 * is on, and resets the current viewport to it. Gestures build a new viewport and pass it through
 * setCurrentViewport, which clamps it into the maximum. onDraw works out the content rectangle
 * from the padding and the label space, then maps values to pixels with px and py. content and
 * selected are shared between drawing and gestures, so before the first draw the rectangle is
 * empty and scrolling and zooming return false.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.gesture.ZoomType;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.Axis;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.AxisValue;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.Column;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.ColumnChartData;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.SubcolumnValue;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.Viewport;

import java.util.ArrayList;
import java.util.List;

/**
 * Column chart drawn on a Canvas. Column i is centred on x = i and its bars stand side by side.
 * The current viewport (the visible part, in value units) lies inside the maximum viewport;
 * dragging scrolls it, a double tap zooms in when zoom is on, and a tap selects the column under
 * the finger so that columns labelled "only for selected" show their values.
 */
public class ColumnChartView extends View {
    /**
     * Never null; the default has no columns.
     */
    private ColumnChartData data = new ColumnChartData(null);
    private final Viewport maxViewport = new Viewport(), currentViewport = new Viewport();
    private boolean viewportCalculationEnabled = true, valueSelectionEnabled, zoomEnabled = true, scrollEnabled = true;
    private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;
    /**
     * -1 means no column is selected.
     */
    private int selected = -1;
    /**
     * paint draws shapes and text draws labels.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * content is the plot area in pixels, recomputed on every onDraw; bar is reused for each bar.
     */
    private final RectF content = new RectF(), bar = new RectF();
    private final GestureDetector detector;
    private final float d;

    public ColumnChartView(Context context) {
        this(context, null);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        d = getResources().getDisplayMetrics().density;
        // The text is 10 sp, scaled with the user's font size.
        text.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming DOWN makes onTouchEvent return true, so the view receives the move and
                // up events that scroll, tap and double tap need.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (valueSelectionEnabled) {
                    // Maps the tap back to value units: with viewport left -0.5 and width 5,
                    // content left 40 and width 500, a tap at 290 gives -0.5 + 250 × 5 / 500 =
                    // 2.0, which is column 2.
                    float x = currentViewport.left + (e.getX() - content.left) * currentViewport.width() / content.width();
                    int i = Math.round(x);
                    // A tap outside the plot, or left of 0 or past the last column, clears the
                    // selection.
                    selected = i >= 0 && i < data.getColumns().size() && content.contains(e.getX(), e.getY()) ? i : -1;
                    invalidate();
                }
                // performClick keeps click listeners and accessibility events working.
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scrollEnabled || content.isEmpty()) return false;
                Viewport v = new Viewport(currentViewport);
                // The scroll distance in pixels becomes value units. y is negated because screen y
                // grows downward while value y grows upward; with width 5 over 500 px, dx 100
                // moves one unit right.
                float ux = dx * v.width() / content.width(), uy = -dy * v.height() / content.height();
                v.left += ux;
                v.right += ux;
                v.top += uy;
                v.bottom += uy;
                // setCurrentViewport clamps, so scrolling stops at the edges of the maximum
                // viewport.
                setCurrentViewport(v);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || content.isEmpty()) return false;
                Viewport v = new Viewport(currentViewport);
                if (zoomType != ZoomType.VERTICAL) {
                    // Keeps the tapped point as the new centre and halves the width: a width of 4
                    // and a tap at 2.5 give 1.5..3.5.
                    float cx = v.left + (e.getX() - content.left) * v.width() / content.width(), w = v.width() / 4;
                    v.left = cx - w;
                    v.right = cx + w;
                }
                // The vertical zoom works the same way, measuring the tap from the plot bottom.
                if (zoomType != ZoomType.HORIZONTAL) {
                    float cy = v.bottom + (content.bottom - e.getY()) * v.height() / content.height(), h = v.height() / 4;
                    v.bottom = cy - h;
                    v.top = cy + h;
                }
                // After clamping, a double tap can only zoom in, never out.
                setCurrentViewport(v);
                return true;
            }
        });
    }

    public void setColumnChartData(ColumnChartData data) {
        this.data = data == null ? new ColumnChartData(null) : data;
        // A selection past the new column count is dropped.
        if (selected >= this.data.getColumns().size()) selected = -1;
        if (viewportCalculationEnabled) {
            // Both bounds start at 0, so zero always lies in the y range; with only positive
            // values the bottom stays 0.
            float top = 0, bottom = 0;
            for (Column c : this.data.getColumns())
                for (SubcolumnValue s : c.getValues()) {
                    top = Math.max(top, s.getValue());
                    bottom = Math.min(bottom, s.getValue());
                }
            // Half a unit of margin on each side shows the first and last columns whole: 3 columns
            // give -0.5..2.5.
            maxViewport.left = -0.5f;
            maxViewport.right = this.data.getColumns().size() - 0.5f;
            maxViewport.bottom = bottom;
            // Flat or empty data gets top = bottom + 1, so the height is never zero.
            maxViewport.top = top > bottom ? top : bottom + 1;
            // The current viewport goes back to the whole chart, which drops any zoom or scroll.
            currentViewport.set(maxViewport);
        }
        invalidate();
    }

    public ColumnChartData getChartData() {
        return data;
    }

    public Viewport getMaximumViewport() {
        // Returns the live object; changing its fields does not re-clamp the current viewport
        // until setMaximumViewport or setCurrentViewport is called.
        return maxViewport;
    }

    public void setMaximumViewport(Viewport v) {
        maxViewport.set(v);
        // Re-clamps the current viewport into the new maximum. Passing the field itself is fine
        // because it is copied first.
        setCurrentViewport(currentViewport);
    }

    /** Sets the visible part, kept no larger than the maximum viewport and inside it. */
    public void setCurrentViewport(Viewport v) {
        Viewport m = maxViewport, c = new Viewport(v);
        // Width and height shrink to the maximum's, then the origin is pushed inside: with a
        // maximum of -0.5..4.5 and v = 3..6 (width 3), left = min(3, 1.5) = 1.5, so the result is
        // 1.5..4.5.
        float w = Math.min(c.width(), m.width()), h = Math.min(c.height(), m.height());
        c.left = Math.max(m.left, Math.min(c.left, m.right - w));
        c.right = c.left + w;
        c.bottom = Math.max(m.bottom, Math.min(c.bottom, m.top - h));
        c.top = c.bottom + h;
        currentViewport.set(c);
        invalidate();
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        viewportCalculationEnabled = enabled;
    }

    public void setValueSelectionEnabled(boolean enabled) {
        valueSelectionEnabled = enabled;
        // Turning selection off also clears the current selection.
        if (!enabled) selected = -1;
        invalidate();
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector goes first; super only sees an event the detector did not consume.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private float px(float x) {
        // Value to pixel: with viewport left -0.5, width 5 and content 40..540, the value 2 maps
        // to 40 + 2.5 × 100 = 290.
        return content.left + (x - currentViewport.left) * content.width() / currentViewport.width();
    }

    private float py(float y) {
        // Higher values map to smaller y: with a viewport of 0..10 and content bottom 400 and
        // height 300, the value 5 maps to 250.
        return content.bottom - (y - currentViewport.bottom) * content.height() / currentViewport.height();
    }

    /** Tick values of an axis; an auto generated axis without values gets five even ticks. */
    private List<AxisValue> ticks(Axis axis, boolean vertical) {
        if (axis == null) return new ArrayList<>();
        // Explicit values come back as the axis's own list. Auto ticks span the current viewport,
        // rounded to two decimals: 0..10 gives 0, 2.5, 5, 7.5 and 10.
        if (!axis.isAutoGenerated() || !axis.getValues().isEmpty()) return axis.getValues();
        List<AxisValue> list = new ArrayList<>();
        float a = vertical ? currentViewport.bottom : currentViewport.left, b = vertical ? currentViewport.top : currentViewport.right;
        for (int i = 0; i <= 4; i++) list.add(new AxisValue(Math.round((a + (b - a) * i / 4) * 100) / 100f));
        return list;
    }

    private float side(Axis axis) {
        // Label room is the width of "0" times the longest label plus 8 dp, or 4 dp with no axis.
        return axis == null ? 4 * d : text.measureText("0") * axis.getMaxLabelChars() + 8 * d;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Axis left = data.getAxisYLeft(), right = data.getAxisYRight(), bottom = data.getAxisXBottom();
        float th = text.getTextSize();
        // The top leaves the text height plus 8 dp for value labels, and the bottom leaves room
        // for X labels only when there is a bottom axis.
        content.set(getPaddingLeft() + side(left), getPaddingTop() + th + 8 * d,
                getWidth() - getPaddingRight() - side(right), getHeight() - getPaddingBottom() - (bottom == null ? 4 * d : th + 10 * d));
        // An empty plot or viewport skips drawing, which also keeps px and py from dividing by
        // zero.
        if (content.width() <= 0 || content.height() <= 0 || currentViewport.width() <= 0 || currentViewport.height() <= 0)
            return;
        paint.setStrokeWidth(1);
        // horizontal grid and Y labels
        for (int k = 0; k < 2; k++) {
            // k 0 is the left axis and k 1 the right; a null axis yields no ticks, so its methods
            // are never called.
            Axis a = k == 0 ? left : right;
            for (AxisValue v : ticks(a, true)) {
                float y = py(v.getValue());
                // Ticks outside the plot, with 1 px of slack, are skipped.
                if (y < content.top - 1 || y > content.bottom + 1) continue;
                if (a.hasLines()) {
                    paint.setColor(Color.parseColor("#E0E0E0"));
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                text.setColor(a.getTextColor());
                text.setTextAlign(k == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                // Adding a third of the text height roughly centres the label on the grid line.
                canvas.drawText(v.getLabel(), k == 0 ? content.left - 4 * d : content.right + 4 * d, y + th / 3, text);
            }
        }
        // X labels
        if (bottom != null) {
            text.setTextAlign(Paint.Align.CENTER);
            text.setColor(bottom.getTextColor());
            for (AxisValue v : ticks(bottom, false)) {
                float x = px(v.getValue());
                if (x < content.left - 1 || x > content.right + 1) continue;
                canvas.drawText(v.getLabel(), x, content.bottom + th + 4 * d, text);
            }
        }
        paint.setColor(Color.parseColor("#BDBDBD"));
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        // The top axis adds only a border line, with no labels.
        if (data.getAxisXTop() != null) canvas.drawLine(content.left, content.top, content.right, content.top, paint);
        // columns
        List<Column> columns = data.getColumns();
        // unit is one value unit in pixels; a column takes 75% of it, leaving gaps between
        // columns.
        float unit = content.width() / currentViewport.width(), colW = unit * 0.75f;
        // The baseline is y = 0 clamped into the visible range: a viewport of 2..10 puts it at 2,
        // the plot bottom, and -5..-1 puts it at -1, the plot top.
        float base = py(Math.max(currentViewport.bottom, Math.min(0, currentViewport.top)));
        canvas.save();
        // Clipping keeps bars that are partly scrolled out from drawing over the axes and labels.
        canvas.clipRect(content);
        for (int i = 0; i < columns.size(); i++) {
            List<SubcolumnValue> values = columns.get(i).getValues();
            float cx = px(i);
            // Columns that are empty or wholly off the plot are skipped.
            if (values.isEmpty() || cx + colW < content.left || cx - colW > content.right) continue;
            // The bars share the column width evenly: colW 75 with 3 values gives 25 each.
            float subW = colW / values.size();
            for (int j = 0; j < values.size(); j++) {
                SubcolumnValue s = values.get(j);
                float l = cx - colW / 2 + j * subW, y = py(s.getValue());
                // min and max let negative bars grow downward from the baseline; the 1 px inset on
                // each side separates neighbouring bars.
                bar.set(l + 1, Math.min(y, base), l + subW - 1, Math.max(y, base));
                int c = s.getColor();
                // Each channel of the selected column is darkened to three quarters, so 200
                // becomes 150; Color.rgb makes the result opaque.
                paint.setColor(i == selected ? Color.rgb(Color.red(c) * 3 / 4, Color.green(c) * 3 / 4, Color.blue(c) * 3 / 4) : c);
                canvas.drawRect(bar, paint);
            }
        }
        canvas.restore();
        // value labels above the bars
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.DKGRAY);
        for (int i = 0; i < columns.size(); i++) {
            Column col = columns.get(i);
            float cx = px(i);
            // Labels need hasLabels; with only-for-selected set, they show only on the selected
            // column, and the column centre must be inside the plot.
            if (!col.hasLabels() || (col.hasLabelsOnlyForSelected() && i != selected) || cx < content.left || cx > content.right)
                continue;
            // max(1, …) avoids dividing by zero for an empty column, whose loop then draws
            // nothing.
            float subW = colW / Math.max(1, col.getValues().size());
            for (int j = 0; j < col.getValues().size(); j++) {
                SubcolumnValue s = col.getValues().get(j);
                // A positive bar's label sits 3 dp above its top, held below the plot top. A
                // negative bar's label sits at the baseline, because min picks the baseline.
                float y = Math.max(content.top, Math.min(py(s.getValue()), base)) - 3 * d;
                canvas.drawText(s.getLabel(), cx - colW / 2 + j * subW + subW / 2, y, text);
            }
        }
    }
}
