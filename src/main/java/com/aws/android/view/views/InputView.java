package com.aws.android.view.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aws.android.event.input.InputAcceptedEvent;
import com.aws.android.event.input.InputCancelledEvent;
import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.view.views.TextView;

/**
 * The input box that opens up for user input, with a title, a text field
 * and accept and cancel buttons.
 *
 */
public class InputView extends LinearLayout implements View.OnClickListener
{
    private EditText input = null;

    private TextView title = null;

    private Button accept = null;

    private Button cancel = null;

    /**
     * Constructor
     * @param context the current context.
     */
    public InputView(Context context)
    {
        super(context);
        setBackgroundResource(R.drawable.input_background);
        setOrientation(VERTICAL);

        setPadding(10, 10, 10, 10);
        setVerticalGravity(Gravity.CENTER);

        // FILL_PARENT in both directions makes the box cover its whole parent. The vertical
        // gravity below then centers the rows inside it.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(params);

        // the title text
        title = new TextView(context);

        title.setGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        title.setLayoutParams(params);
        title.setTextColor(Color.WHITE);
        title.setTextSize(25);
        title.setMinimumHeight(50);
        addView(title);

        // the input edit text
        input = new EditText(context);

        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(params);
        input.setSingleLine();
        addView(input);

        // the layout to hold the buttons
        accept = new Button(context);
        // These buttons are created here, but they are replaced below before anything uses them.
        // The later instances are the ones added to the layout and wired to the listener.
        cancel = new Button(context);

        // This horizontal row holds both buttons centered. The 20-pixel inner margins on each
        // button leave a 40-pixel gap between them.
        LinearLayout layout = new LinearLayout(context);
        layout.setMinimumHeight(50);
        layout.setOrientation(HORIZONTAL);
        layout.setHorizontalGravity(Gravity.CENTER);
        layout.setVerticalGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        addView(layout);

        // the accept button
        accept = new Button(context);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 20, 0);
        accept.setLayoutParams(params);
        accept.setOnClickListener(this);
        layout.addView(accept);

        // the cancel button
        cancel = new Button(context);
        // Cancel gets its own params object so its left margin does not change the accept button's
        // right margin.
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.setMargins(20, 0, 0, 0);
        cancel.setLayoutParams(params1);
        cancel.setOnClickListener(this);
        layout.addView(cancel);

    }

    /**
     * Set the title of the input box.
     * @param string the title 
     */
    public void setTitleText(String string)
    {
        title.setText(string);
    }

    /**
     * Set the input hint, which is grayed text that shows up before the
     * user inputs some text.
     * @param string the input hint
     */
    public void setInputHintText(String string)
    {
        input.setHint(string);
    }
    
    /**
     * Sets the current text in the input box.
     * @param string the input text.
     */
    public void setInputText(String string)
    {
        input.setText(string);
    }

    /**
     * Selects the current input text in the input box.
     */
    public void selectInputText()
    {
        input.selectAll();
    }

    /**
     * Sets the accept button's text.
     * @param string the accept button text.
     */
    public void setAcceptText(String string)
    {
        accept.setText(string);
    }

    /**
     * Sets the cancel button's text.
     * @param string the cancel button text.
     */
    public void setCancelText(String string)
    {
        cancel.setText(string);
    }
    
    /**
     * Shake the input text field to possibly denote that the user entered
     * invalid input.
     */
    public void shakeInputText()
    {
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        input.startAnimation(shake);
    }
    
    /**
     * Retrieves the input text from the input box.
     * @return the input box's input text.
     */
    public String getInputText()
    {
        return input.getText().toString();
    }

    /* (non-Javadoc)
     * @see android.view.View#setVisibility(int)
     */
    @Override
    public void setVisibility(int v)
    {
        super.setVisibility(v);

        // if visible grab focus on the input box.
        if (v == View.VISIBLE)
            input.requestFocus();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View source)
    {
        // The listener only answers the two buttons. Clicks from any other view raise no event. If
        // no EventGenerator exists, the click is dropped without notice.
        if (source.equals(cancel))
        {
            EventGenerator eventGenerator = EventGenerator.getGenerator();
            if (eventGenerator != null)
            {
                eventGenerator.notifyReceivers(new InputCancelledEvent(this));
            }
        }

        if (source.equals(accept))
        {
            EventGenerator eventGenerator = EventGenerator.getGenerator();
            if (eventGenerator != null)
            {
                // The accepted event carries the text as it is at the moment of the click. The
                // text is not trimmed or checked here; shakeInputText is there for callers that
                // reject it.
                eventGenerator.notifyReceivers(new InputAcceptedEvent(this, input.getText().toString()));
            }
        }
    }
}
