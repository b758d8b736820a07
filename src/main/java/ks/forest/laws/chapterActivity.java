/*
 * Lists the chapters of one law read from a spreadsheet and opens a section list for the chapter
 * the user taps. onCreate reads the first sheet of the file named by the "string-law-link" extra
 * into arrays. It takes column 0 of each row as the chapter and shows the sorted distinct chapters
 * through an adapter backed by chapter_list. The search box filters rows by any cell, refilling
 * that same chapter_list and pointing display_array at the matching rows; closing the search
 * restores both. openintent then gathers the rows of the tapped chapter from display_array and
 * passes their columns to sectionActivity.
 */
package ks.forest.laws;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class chapterActivity extends AppCompatActivity {

    /**
     * Error text from read; each failure appends to it, so it grows across calls.
     */
    String strHyouji = "";
    String arrays[][] = null;
    /**
     * Rows that a tap is looked up in: all of arrays normally, only the matching rows while a
     * search is active. It must hold every row of each chapter shown in chapter_list, because
     * openintent finds rows by chapter name, not by position.
     */
    String display_array[][] = null;
    /**
     * Backing list of chapterAdapter once the adapter exists; search and onClose clear and refill
     * this same object, so putting a new list here afterwards would leave the adapter showing
     * stale data.
     */
    List<String> chapter_list = new ArrayList<String>();
    ArrayAdapter chapterAdapter = null;
    String chapter[] = null;
    String search_arrays[][] = null;

    EditText inputSearch;
    SearchView searchView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String string_law_name = intent.getStringExtra("string-law-name");
        String string_law_link = intent.getStringExtra("string-law-link");

        setTitle(string_law_name);

        // The sheet is read from the ForestLaw folder on external storage. read returns null when
        // the file can't be opened, and the law then has no chapters.
        arrays = read(Environment.getExternalStorageDirectory() + "/ForestLaw/" + string_law_link);
        if (arrays == null) {
            arrays = new String[0][];
        }
        final ListView lv = findViewById(R.id.list_chapter);


        chapter = new String[arrays.length];
        search_arrays = arrays;
        // read leaves out rows with no cells, so every row has a chapter in column 0.
        try {
            int counter = 0;
            for (int i = 0; i < arrays.length; i++) {
                chapter[counter++] = arrays[i][0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // removeDuplicates also sorts in string order, so the list is alphabetical rather than in
        // sheet order; for example "Chapter 10" comes before "Chapter 2".
        chapter = removeDuplicates(chapter);
        chapter_list = new ArrayList<String>(Arrays.asList(chapter));


        display_array = arrays;
        chapterAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, chapter_list);
        lv.setAdapter(chapterAdapter);
        chapterAdapter.notifyDataSetChanged();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i is the position in chapter_list; openintent turns it back into a chapter name
                // through the adapter.
                openintent(display_array, i);
            }
        });
    }

    /**
     * Reads the first sheet into rows of cell text and returns null on any failure, with the error
     * text logged. Rows with no cells, such as blank ones, are left out. Each other row keeps its
     * own length, so columns past 0 may be absent.
     */
    public String[][] read(String vFileName) {
        Workbook w = null;

        try {
            Log.i("test", "1");
            WorkbookSettings workbooksetting = new WorkbookSettings();
            workbooksetting.setGCDisabled(true);

            w = Workbook.getWorkbook(new File(vFileName), workbooksetting);
            Sheet sheet = w.getSheet(0);

            // Sized for every sheet row. Blank rows are skipped without advancing rows, so the
            // tail stays unused until copyOf trims it; for example 5 sheet rows with row 2 blank
            // give 4 returned rows.
            String data[][] = new String[sheet.getRows()][];
            int rows = 0;
            for (int i = 0; i < data.length; i++) {

                Cell[] row = sheet.getRow(i);
                if (row.length == 0) {
                    continue;
                }
                data[rows] = new String[row.length];
                for (int j = 0; j < row.length; j++) {
                    data[rows][j] = row[j].getContents();
                }
                rows++;
            }
            // The finally block still closes the workbook after this return.
            return Arrays.copyOf(data, rows);
        } catch (BiffException e) {
            strHyouji += e.toString();
        } catch (IOException e) {
            strHyouji += e.toString();
        } catch (Exception e) {
            strHyouji += e.toString();
        } finally {
            if (w != null) {
                w.close();
            }
        }

        Log.i("test", strHyouji);
        return null;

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

    //Search
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_search, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                String[] chapter_temp = new String[arrays.length];
                int counter1 = 0;
                for (int i = 0; i < arrays.length; i++) {
                    try {
                        chapter_temp[counter1++] = arrays[i][0];

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The list is rebuilt from the full chapter set computed in onCreate, and
                // display_array goes back to all rows, undoing any filter.
                chapter_temp = removeDuplicates(chapter);
                chapter_list.clear();
                Log.i("search3", "close");

                for (int i = 0; i < chapter_temp.length; i++) {

                    chapter_list.add(chapter_temp[i]);
                }
                display_array = arrays;

                chapterAdapter.notifyDataSetChanged();

                // Returning false lets the SearchView carry out its own close handling as well.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter the list when query submitted

                search(query);
                // Folds the search field back into the action bar after a submit; the filtered
                // list stays shown.
                myActionMenuItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter the list when text is changed

                search(query);

                return false;
            }
        });
        return true;
    }

    /**
     * Keeps rows in which any cell contains the query, ignoring case, and shows the distinct
     * chapters of those rows. The local search_arrays shadows the field, which is left untouched.
     * For example, the query "fire" matches a row whose column 2 reads "Forest Fire", and that
     * row's chapter is listed.
     */
    public void search(String query) {

        Log.i("search3", query);

        List<Integer> search_id = new ArrayList<Integer>();
        int counter = 0;

        String[][] search_arrays = null;
        for (int i = 0; i < arrays.length; i++) {
            for (int j = 0; j < arrays[i].length; j++) {
                Log.i("search1_arrays", i + "-" + arrays[i][0]);

                if (arrays[i][j].toLowerCase().contains(query.toLowerCase())) {

                    search_id.add(i);
                    counter++;
                    // break stops a row from being added twice when several of its cells match.
                    break;
                }
            }
        }
        Log.i("search1_id", search_id.toString());
        search_arrays = new String[search_id.size()][18];
        String[] chapter_temp = new String[search_arrays.length];

        for (int i = 0; i < search_id.size(); i++) {
            // Each slot is replaced by the original row reference, so matched rows keep their own
            // length.
            search_arrays[i] = arrays[search_id.get(i)];
        }


        counter = 0;
        for (int i = 0; i < search_arrays.length; i++) {
            try {
                Log.i("search1_array_length", "" + search_arrays.length);
                chapter_temp[counter++] = search_arrays[i][0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        chapter_temp = removeDuplicates(chapter_temp);
        chapter_list.clear();


        for (int i = 0; i < chapter_temp.length; i++) {
            chapter_list.add(chapter_temp[i]);
        }
        // display_array now holds only the matching rows, in sheet order.
        display_array = search_arrays;

        chapterAdapter.notifyDataSetChanged();

    }

    /**
     * Returns a sorted, duplicate-free copy. TreeSet uses case-sensitive String order, so "Chapter
     * I" and "chapter I" stay separate entries, and it rejects null, so s must hold no null.
     */
    public String[] removeDuplicates(String[] s) {
        TreeSet<String> set = new TreeSet<String>(Arrays.asList(s));
        return set.toArray(new String[set.size()]);
    }


    /**
     * Gathers the rows whose column 0 equals the tapped chapter and sends their columns to
     * sectionActivity as parallel lists. Column 1 becomes the name, column 2 the description and
     * columns 3 to 5 become j1 to j3. All columns from 3 onward also go into one row of
     * sectionStringArray_j.
     */
    void openintent(String array[][], int position) {
        String click = chapterAdapter.getItem(position) + "";
        ArrayList<String> sectionArray_name = new ArrayList<String>();
        ArrayList<String> sectionArray_desc = new ArrayList<String>();
        ArrayList<String> sectionArray_j1 = new ArrayList<String>();
        ArrayList<String> sectionArray_j2 = new ArrayList<String>();
        ArrayList<String> sectionArray_j3 = new ArrayList<String>();

        String[][] sectionStringArray_j = new String[array.length][15];

        int counter = 0;
        for (int i = 0; i < array.length; i++) {
            // contains plus equal length amounts to an exact match: tapping "Chapter I" skips rows
            // of "Chapter II", which contain it but are one character longer.
            if (array[i][0].contains(click) && array[i][0].length() == click.length()) {
                try {
                    // A row shorter than 3 columns throws here before anything is added, so it is
                    // left out of every list at once.
                    Log.i("array_param", array[i][1]);
                    Log.i("array_param", array[i][2]);
                    sectionArray_name.add(array[i][1]);
                    sectionArray_desc.add(array[i][2]);
                    Log.i("rowLength", array[i].length + "");
                    try {
                        // Copies columns 3 onward into row counter, which has 15 slots, so a sheet
                        // row with more than 18 columns throws. The catch still advances counter,
                        // keeping matrix rows aligned with sectionArray_name.
                        System.arraycopy(array[i], 3, sectionStringArray_j[counter], 0, array[i].length - 3);
                        Log.i("copied array", ""+sectionStringArray_j[counter][0]+counter);
                        counter++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        counter++;
                    }

                    // Missing columns 3 to 5 are filled with "", so the j lists stay the same size
                    // as the name list.
                    try {
                        sectionArray_j1.add(array[i][3]);
                    } catch (IndexOutOfBoundsException e) {
                        Log.i("empty", "array");
                        sectionArray_j1.add("");
                    }
                    try {
                        sectionArray_j2.add(array[i][4]);
                    } catch (IndexOutOfBoundsException e) {
                        Log.i("empty", "array");
                        sectionArray_j2.add("");
                    }
                    try {
                        sectionArray_j3.add(array[i][5]);
                    } catch (IndexOutOfBoundsException e) {
                        Log.i("empty", "array");
                        sectionArray_j3.add("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // searchView is set in onCreateOptionsMenu, so this relies on the menu having been built
        // before a tap.
        Log.i("searchquery", searchView.getQuery().toString());
        Intent intent = new Intent(this, sectionActivity.class);

        try {
            intent.putExtra("string-array-name", sectionArray_name);
            intent.putExtra("string-array-desc", sectionArray_desc);
            intent.putExtra("string-title", click);
            intent.putExtra("string-array-j1", sectionArray_j1);
            intent.putExtra("string-array-j2", sectionArray_j2);
            intent.putExtra("string-array-j3", sectionArray_j3);
            intent.putExtra("string-array-search", searchView.getQuery().toString());
            // The matrix is sent under this key and also, through the bundle, as
            // "key_array_array", which is the key sectionActivity reads.
            intent.putExtra("string-array-j", sectionStringArray_j);

            Bundle mBundle = new Bundle();
            mBundle.putSerializable("key_array_array", sectionStringArray_j);
            intent.putExtras(mBundle);
            Log.i("sent", sectionStringArray_j[0][0] + "--->");

        } catch (Exception e) {

            e.printStackTrace();
        }
        startActivity(intent);
    }
}
