/*
 * A vertical LinearLayout that shows a message's text, a button for each action added, and an
 * optional triangular tail drawn in its own bottom-left or bottom-right corner. setText creates
 * one TextView on its first call and reuses it after that. addActionButton appends a Button whose
 * clicks go to an ActionClickListener built with this view and the action. onDraw reads the tail
 * size, colours and stroke width from fields, and the setters do not call invalidate, so a change
 * shows only at the next redraw.
 */
package io.smooch.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.SpannableString;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.smooch.core.MessageAction;
import io.smooch.ui.utils.DpVisitor;

public class MessageTextView extends LinearLayout {
    private final Paint paint = new Paint();
    private final Path path = new Path();
    /**
     * Receiver for action clicks; package-visible, and set once in the constructor.
     */
    final Delegate delegate;
    private TextView txtView;
    private int arrowWidth;
    private int arrowHeight;
    private Visibility arrowVisibility;
    private int arrowColor;
    private int strokeColor;
    private float strokeWidth;

    public MessageTextView(Context context, Delegate delegate) {
        super(context);
        // The tail defaults to 6dp by 6dp, converted to pixels and truncated to int.
        this.arrowWidth = (int) DpVisitor.toPixels(context, 6);
        this.arrowHeight = (int) DpVisitor.toPixels(context, 6);
        // With the tail hidden and both colours transparent, nothing is drawn until a caller sets
        // the visibility and the colours.
        this.arrowVisibility = Visibility.Gone;
        this.arrowColor = Color.TRANSPARENT;
        this.strokeColor = Color.TRANSPARENT;
        this.strokeWidth = DpVisitor.toPixels(context, 1);

        this.setOrientation(LinearLayout.VERTICAL);
        // A layout skips onDraw unless told otherwise, and the tail is drawn there.
        this.setWillNotDraw(false);
        this.delegate = delegate;
    }

    public Button addActionButton(MessageAction action) {
        Button button = new Button(getContext());
        button.setText(action.getText());
        button.setOnClickListener(new ActionClickListener(this, action));
        addView(button);
        return button;
    }

    public int getArrowColor() {
        return arrowColor;
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public Visibility getArrowVisibility() {
        return arrowVisibility;
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Returns null until setText has been called once.
     */
    public TextView getTxtView() {
        return txtView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The tail's tip is the bottom-left corner, and it rises to arrowWidth along the bottom
        // edge. For example, with 6 px sides and a height of 100, the points are (0,100), (6,94)
        // and (6,100).
        if (arrowVisibility == Visibility.Left) {
            final int height = canvas.getHeight();

            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(0, height);
            path.lineTo(arrowWidth, height - arrowHeight);
            path.lineTo(arrowWidth, height);
            path.close();

            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The first pass fills and strokes the triangle in the stroke colour, so its edges
            // spread strokeWidth past the shape.
            canvas.drawPath(path, paint);

            // Redraw the arrow slightly shifted in the fill colour so the stroke shows as an outline
            path.offset(strokeWidth * 2, -strokeWidth);
            // With strokeWidth 3, the fill copy sits 6 px right and 3 px up.
            paint.setColor(arrowColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        } else if (arrowVisibility == Visibility.Right) {
            // This mirrors the left case: the tip is at the bottom-right corner, and the fill copy
            // shifts left instead of right.
            final int width = canvas.getWidth();
            final int height = canvas.getHeight();

            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(width, height);
            path.lineTo(width - arrowWidth, height - arrowHeight);
            path.lineTo(width - arrowWidth, height);
            path.close();

            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawPath(path, paint);

            path.offset(-strokeWidth * 2, -strokeWidth);
            paint.setColor(arrowColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
    }

    public void setArrowColor(int arrowColor) {
        this.arrowColor = arrowColor;
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public void setArrowVisibility(Visibility arrowVisibility) {
        this.arrowVisibility = arrowVisibility;
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setText(SpannableString text) {
        // The first call adds the TextView after any buttons that are already present. Later calls
        // only replace its text.
        if (txtView == null) {
            txtView = new TextView(getContext());
            addView(txtView);
        }

        txtView.setText(text);
    }

    /**
     * Gone draws no tail; Left and Right pick the bottom corner.
     */
    public enum Visibility {
        Gone,
        Left,
        Right
    }

    /**
     * Callback for a tapped action button.
     */
    public interface Delegate {
        public void onActionClick(MessageAction action);
    }
}
