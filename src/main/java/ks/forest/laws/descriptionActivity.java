package ks.forest.laws;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Shows one section's description, with the chapter screen's search text marked, and lists its
 * judgements. A tapped judgement opens its summary.
 */
public class descriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("string-title"));
        String description = intent.getStringExtra("string-array-desc");
        String search_query = intent.getStringExtra("string-array-search");
        String[] sectionArray_j = intent.getStringArrayExtra("string-array-j");

        // Each occurrence of the search text is marked, ignoring case as the chapter search does.
        if (search_query != null && !search_query.isEmpty()) {
            description = Pattern.compile(Pattern.quote(search_query), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                    .matcher(description).replaceAll("<font color='red'>$0</font>");
        }
        TextView tv = findViewById(R.id.textView_description);
        tv.setText(Html.fromHtml(description.replace("\n", "<br>")));

        // Cells past the row's end are null. Each judgement is listed by its first line.
        final ArrayList<String> judgements = new ArrayList<String>();
        ArrayAdapter<String> judgementAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (String judgement : sectionArray_j) {
            if (judgement != null && !judgement.trim().isEmpty()) {
                judgements.add(judgement);
                judgementAdapter.add(judgement.trim().split("\n")[0]);
            }
        }
        ListView lv = findViewById(R.id.judgement_list);
        lv.setAdapter(judgementAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(descriptionActivity.this, judgementActivity.class);
                intent.putExtra("j", judgements.get(i));
                startActivity(intent);
            }
        });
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
