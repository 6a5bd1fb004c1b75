// Stand-in for the wheelview library's com.wx.wheelview.widget.WheelView (not on Maven Central), written from
// the callers: a list of the data; setSelection or tapping a row selects it, centres it and reports
// onItemSelected(position, item); the style colours and sizes the selected row and the others.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {
    public enum Skin { Holo }

    public static class WheelViewStyle {
        public int selectedTextColor = Color.BLACK;
        public int textColor = Color.GRAY;
        /** In sp; the other rows use 16 sp. */
        public int selectedTextSize = 16;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private ArrayWheelAdapter<T> adapter;
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin;
    private OnWheelItemSelectedListener<T> listener;
    private int selected = -1;
    private String extraText;
    private int extraMargin;
    private final Paint extraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a tap or setSelection selects here; the library's wheel also selects the row a
        // scroll settles on.
        setOnItemClickListener((parent, view, position, id) -> setSelection(position));
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        adapter.clear();
        adapter.addAll(data);
    }

    /** Holo: the selected row gets a light holo-blue band. */
    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidateViews();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        invalidateViews();
    }

    /** Draws text (colour, size in px) on the selected row's line, margin px right of the centre. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        extraText = text;
        extraMargin = margin;
        extraPaint.setColor(textColor);
        extraPaint.setTextSize(textSize);
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void setSelection(int position) {
        selected = position;
        centerSelected();
        invalidateViews();
        if (listener != null) {
            listener.onItemSelected(position, adapter.getItem(position));
        }
    }

    /** Called by ArrayWheelAdapter for each row it binds. */
    public void styleItem(TextView row, int position) {
        boolean isSelected = position == selected;
        row.setGravity(Gravity.CENTER);
        row.setTextColor(isSelected ? style.selectedTextColor : style.textColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? style.selectedTextSize : 16);
        row.setBackgroundColor(isSelected && skin == Skin.Holo ? 0x3333B5E5 : Color.TRANSPARENT);
    }

    private void centerSelected() {
        View row = getChildAt(0);
        setSelectionFromTop(selected, Math.max(0, (getHeight() - (row == null ? 0 : row.getHeight())) / 2));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (selected >= 0) {
            post(this::centerSelected);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View row = getChildAt(selected - getFirstVisiblePosition());
        if (extraText != null && row != null) {
            float baseline = (row.getTop() + row.getBottom()) / 2f - (extraPaint.ascent() + extraPaint.descent()) / 2;
            canvas.drawText(extraText, getWidth() / 2f + extraMargin, baseline, extraPaint);
        }
    }
}
