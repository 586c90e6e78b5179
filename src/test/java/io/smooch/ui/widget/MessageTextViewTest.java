/*
 * Checks MessageTextView under Robolectric with native graphics. It must show its text and one
 * button per action, and hand a clicked button's action to its listener. It must also paint its
 * arrow only on the side that is asked for. The drawing half lays the view out in a parent,
 * renders the parent into a bitmap for each Visibility value, and samples one pixel near each
 * bottom corner.
 */
package io.smooch.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import io.smooch.core.MessageAction;
import io.smooch.core.facade.impl.GsonMarshaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTextViewTest {

    @Test
    public void showsTextAndActionsAndDrawsTailOnAskedSide() {
        List<MessageAction> clicked = new ArrayList<>();
        // The listener records every action whose button is clicked.
        MessageTextView view = new MessageTextView(RuntimeEnvironment.getApplication(), clicked::add);
        view.setText(new SpannableString("Halo"));
        // The widget's action wraps the model action parsed from JSON, and the button takes its
        // label from that action's text.
        MessageAction action = new MessageAction(new GsonMarshaller().unmarshal("{\"text\":\"Beli\"}", io.smooch.core.model.MessageAction.class));
        Button button = view.addActionButton(action);
        assertEquals("Halo", view.getTxtView().getText().toString());
        assertEquals("Beli", button.getText().toString());
        // The count of 2 is the added button plus one child the view already holds after
        // construction.
        assertEquals(2, view.getChildCount());
        button.performClick();
        // The listener gets the very action object that was passed in.
        assertSame(action, clicked.get(0));

        // A bubble with no background, drawn by its parent as the screen draws it.
        MessageTextView bubble = new MessageTextView(RuntimeEnvironment.getApplication(), clicked::add);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(bubble, new FrameLayout.LayoutParams(100, 40));
        // Exact 100 by 40 specs give the bubble that size before it is drawn.
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 40);
        bubble.setArrowColor(Color.RED);
        for (MessageTextView.Visibility side : MessageTextView.Visibility.values()) {
            bubble.setArrowVisibility(side);
            Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
            parent.draw(new Canvas(bitmap));
            // Both probes sit at y 38, two pixels above the bottom edge. The left probe is at
            // arrowWidth + 1 and the right at 100 - arrowWidth + 1. Each must be red only when its
            // side is the chosen one and 0, fully transparent, otherwise, because the bubble has
            // no background.
            assertEquals(side == MessageTextView.Visibility.Left ? Color.RED : 0, bitmap.getPixel(bubble.getArrowWidth() + 1, 38));
            assertEquals(side == MessageTextView.Visibility.Right ? Color.RED : 0, bitmap.getPixel(100 - bubble.getArrowWidth() + 1, 38));
        }
    }
}
