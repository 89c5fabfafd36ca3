/*
 * Builds a scrollable help screen from two string resources, each split on "|" into parallel
 * arrays of titles and messages. The constructor fills both arrays before calling CreateView,
 * which indexes into them. Each title and message pair becomes a bold colored heading, a white
 * body text and a divider, stacked in a vertical layout inside a ScrollView.
 */
package com.aws.android.view.views.help;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;

public class HelpView extends LinearLayout {

    Context context;
    /**
     * helpTitles and helpMessages are matched by index, so a title pairs with its message only if
     * both resources list their entries in the same order.
     */
    String[] helpTitles;
    String[] helpMessages;

    public HelpView(Context context) {
        super(context);

        this.context = context;

        GetHelpTitles();
        GetHelpMessages();
        CreateView();
    }

    public void GetHelpTitles() {
        // split takes a regular expression, so the pipe is escaped; String.split also drops
        // trailing empty segments, e.g. "A|B|" yields two entries.
        helpTitles = context.getString(R.string.help_titles).split("\\|");
    }

    public void GetHelpMessages() {
        helpMessages = context.getString(R.string.help_messages).split("\\|");
    }

    public void CreateView() {
        LinearLayout.LayoutParams helpListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        ScrollView scrollableHelpView = new ScrollView(context);
        scrollableHelpView.setLayoutParams(helpListParams);

        LinearLayout helpLayout = new LinearLayout(context);
        LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        helpParams.setMargins(5, 0, 5, 0);
        helpLayout.setLayoutParams(helpParams);
        helpLayout.setPadding(10, 10, 10, 10);
        helpLayout.setOrientation(LinearLayout.VERTICAL);

        this.setBackgroundResource(com.facebook.android.R.drawable.weatherbug_blue);

        int contentSize;
        // Only as many pairs as the shorter array holds are shown, so an extra title or message
        // without a partner is skipped; e.g. 5 titles and 4 messages give 4 entries.
        if (helpTitles.length != helpMessages.length) {
            if (helpTitles.length < helpMessages.length)
                contentSize = helpTitles.length;
            else
                contentSize = helpMessages.length;
        }
        else
            contentSize = helpTitles.length;

        for (int i = 0; i < contentSize; i++) {
            com.aws.android.lib.view.views.TextView title = new com.aws.android.lib.view.views.TextView(context);
            com.aws.android.lib.view.views.TextView message = new com.aws.android.lib.view.views.TextView(context);

            // getDimensionPixelSize has already converted the dimension resource to whole pixels,
            // and that pixel value is passed on as the size.
            title.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.textSizeNormal));
            message.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.textSizeNormal));

            title.setTextColor(Color.rgb(255, 174, 0));
            title.setTypeface("bold");
            message.setTextColor(Color.WHITE);

            title.setText(helpTitles[i]);
            message.setText(helpMessages[i]);

            helpLayout.addView(title);
            helpLayout.addView(message);

            ImageView divider = new ImageView(context);
            divider.setImageResource(android.R.drawable.divider_horizontal_dark);
            // The divider gets its own params so its 10 top and 5 bottom margins set the gap
            // between entries without touching the text views.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            dividerParams.setMargins(0, 10, 0, 5);
            helpLayout.addView(divider, dividerParams);
        }

        // A ScrollView holds one direct child, which is why every entry is first collected into
        // helpLayout.
        scrollableHelpView.addView(helpLayout);
        this.addView(scrollableHelpView);
    }
}
