/*
 * Shows the help screen: inflates the help layout, then renders the HTML help string resource as
 * styled text in its text view.
 */
package com.cynevel.capconfig;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

public class HelpActivity extends AppCompatActivity {

    public TextView mHelpTextView;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // Must come before findViewById, which searches this layout and would otherwise return
        // null.
        setContentView( R.layout.activity_help);

        mHelpTextView = findViewById( R.id.textView_help);

        // The help text is stored as HTML markup
        mHelpTextView.setText( Html.fromHtml(getString( R.string.STR_helpHtml)));
    }
}
