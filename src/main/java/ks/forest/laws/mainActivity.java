package ks.forest.laws;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Start screen: lists the laws, one per .xls sheet in the ForestLaw folder on external storage,
 * sorted by name, and opens the chapters of a tapped law.
 */
public class mainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ArrayList<String> law_names = new ArrayList<String>();
        // listFiles returns null when the folder is missing, which leaves the list empty.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/ForestLaw/").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".xls")) {
                    law_names.add(file.getName().substring(0, file.getName().length() - ".xls".length()));
                }
            }
        }
        Collections.sort(law_names);

        ListView lv = findViewById(R.id.law_list);
        lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, law_names));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mainActivity.this, chapterActivity.class);
                intent.putExtra("string-law-name", law_names.get(i));
                intent.putExtra("string-law-link", law_names.get(i) + ".xls");
                startActivity(intent);
            }
        });
    }
}
