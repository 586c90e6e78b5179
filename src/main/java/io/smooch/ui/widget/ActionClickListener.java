/*
 * Click listener built for one message view and one action. On each click it reads the view's
 * delegate at that moment, so a delegate set after the listener was made still gets the action.
 */
package io.smooch.ui.widget;

import android.view.View;

import io.smooch.core.MessageAction;

/**
 * Hands the clicked button's action to the bubble's delegate.
 */
class ActionClickListener implements View.OnClickListener {
    final MessageTextView messageTextView;
    final MessageAction action;

    ActionClickListener(MessageTextView messageTextView, MessageAction action) {
        this.messageTextView = messageTextView;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        messageTextView.delegate.onActionClick(action);
    }
}
