/*
 * Shows a judgement passed in the "j" extra. The text before the "FullText:-" marker appears as
 * HTML with its line breaks kept. The button opens whatever follows the marker through an
 * ACTION_VIEW intent. If the extra is missing, the outer catch absorbs the failure, leaving the
 * summary empty and the button without a listener.
 */
package ks.forest.laws;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class judgementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judgement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Judgement Summary");

        Intent intent = getIntent();

        try {
            final String judgement = intent.getStringExtra("j");

            TextView tv = findViewById(R.id.textView_judgement_summary);
            // The summary ends at the marker, or at the full length when there is none; for
            // example "Held: appeal fails\nFullText:- x" shows only "Held: appeal fails".
            int till_full_text = judgement.length();
            try {
                till_full_text = judgement.indexOf("FullText:-");
                if (till_full_text == -1) {
                    till_full_text = judgement.length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Android N added the fromHtml form that takes flags; older versions only offer the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Newlines become <br> because HTML rendering would otherwise collapse them into
                // spaces.
                tv.setText(Html.fromHtml(judgement.substring(0, till_full_text).replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(judgement.substring(0, till_full_text).replace("\n", "<br>")));
            }

            Button b_fulltext = findViewById(R.id.button_fultext);
            b_fulltext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int full_text_position = judgement.indexOf("FullText:-");
                        // With no marker there is no link, and the button does nothing.
                        if (full_text_position == -1) {
                            return;
                        }
                        // The link is the whole rest of the string after the marker, trimmed of
                        // surrounding whitespace before it is parsed as a Uri.
                        String fulltext_link = judgement.substring(full_text_position + "FullText:-".length());


                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fulltext_link.trim()));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
