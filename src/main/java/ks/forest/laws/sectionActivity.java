/*
 * Lists the sections of one chapter from the parallel lists that chapterActivity's openintent
 * sends, and opens descriptionActivity for the tapped section. The names, descriptions, j1 to j3
 * lists and the rows of the "key_array_array" matrix all share indexes. So list position i selects
 * one section's data across all of them. The search text is passed along unchanged.
 */
package ks.forest.laws;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class sectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);

        Intent intent = getIntent();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ArrayList<String> sectionArray_name = intent.getStringArrayListExtra("string-array-name");
        final ArrayList<String> sectionArray_desc = intent.getStringArrayListExtra("string-array-desc");
        final ArrayList<String> sectionArray_j1 = intent.getStringArrayListExtra("string-array-j1");
        final ArrayList<String> sectionArray_j2 = intent.getStringArrayListExtra("string-array-j2");
        final ArrayList<String> sectionArray_j3 = intent.getStringArrayListExtra("string-array-j3");
        final String search_query = intent.getStringExtra("string-array-search");


        // The String[][] arrives as a Serializable and is read as Object[]; each element is cast
        // back to String[] to rebuild the matrix.
        Object[] objectArray = (Object[]) getIntent().getExtras().getSerializable("key_array_array");
        final String[][] sectionStringArray_j = new String[objectArray.length][];

        if (objectArray != null) {
            for (int i = 0; i < objectArray.length; i++) {
                sectionStringArray_j[i] = (String[])objectArray[i];
            }
        }
        String title = intent.getStringExtra("string-title");
        Log.i("Received",sectionStringArray_j[0][0]+"<---");

        setTitle(title);

        final ListView lv = findViewById(R.id.section_list);


        ArrayAdapter<String> sectionAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1);
        // Names are added in the order openintent collected them, so list position i is index i in
        // every parallel list.
        for (int c = 0; c < sectionArray_name.size(); c++) {
            Log.i("sectionArray_name", sectionArray_name.get(c));
            sectionAdapter.add(sectionArray_name.get(c));
        }
        lv.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(sectionActivity.this, descriptionActivity.class);

                try {

                    intent.putExtra("string-array-name", sectionArray_name.get(i));
                    intent.putExtra("string-array-desc", sectionArray_desc.get(i));
                    intent.putExtra("string-title", sectionArray_name.get(i));
                    intent.putExtra("string-array-j1", sectionArray_j1.get(i));
                    intent.putExtra("string-array-j2", sectionArray_j2.get(i));
                    intent.putExtra("string-array-j3", sectionArray_j3.get(i));
                    intent.putExtra("string-array-search", search_query);
                    // The row of extra columns for section i; slots past what the sheet row held
                    // are null.
                    intent.putExtra("string-array-j", sectionStringArray_j[i]);

                    Log.i("sent", sectionStringArray_j[i][0] + "--->");

                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The intent starts even if filling it failed partway, carrying only the extras
                // set before the failure.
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
