/*
 * Robolectric tests that write sheets with jxl into the ForestLaw folder on external storage,
 * build mainActivity and tap through the chapter, section, description and judgement screens,
 * checking each list's rows and each started intent's extras. writeSheet makes the files, open
 * builds an activity from an intent, and tap clicks a row and returns the intent that click
 * started, which the next open takes as its input. openForestAct and openSection4 chain these
 * calls so a test can begin deeper in the app.
 */
package ks.forest.laws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each use of the app, from the start screen on, as a reader taps through it. */
@RunWith(RobolectricTestRunner.class)
public class ForestLawTest {

    /**
     * Two lines, a FullText marker and a trailing space; the judgement test expects the summary to
     * be the lines before the marker and the browser link to come without the space.
     */
    static final String J4B = "Judgement 4b\nsecond line FullText:-  https://example.org/4b ";
    /**
     * Cells are chapter, section, description, then judgements from index 3. Reserved Forests
     * appears twice to test distinct chapters, and Section 4 has an empty judgement cell at index
     * 4.
     */
    static final String[][] FOREST_ACT = {
            {"Reserved Forests", "Section 3", "Power to reserve", "Judgement 3a FullText:- https://example.org/3a", "J3b"},
            {"General", "Section 1", "Short title"},
            {"Reserved Forests", "Section 4", "Timber notice; no timber may be cut", "Judgement 4a", "", J4B},
            {"Village Forests", "Section 28", "Village forests"},
    };

    /**
     * Cell (c, r) gets rows[r][c] on a single sheet; an empty inner array leaves that row without
     * cells.
     */
    static void writeSheet(String name, String[][] rows) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ForestLaw");
        dir.mkdirs();
        WritableWorkbook book = Workbook.createWorkbook(new File(dir, name));
        WritableSheet sheet = book.createSheet("law", 0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
        // write puts the added cells into the file; close follows it to end the workbook.
        book.write();
        book.close();
    }

    /**
     * setup takes the activity through its start-up calls, so onCreate has filled its lists by the
     * time this returns.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads each adapter item through toString, in adapter order, so rows can be compared as plain
     * strings.
     */
    static List<String> rows(Activity activity, int listId) {
        ListView lv = activity.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(lv.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    /** Taps a row and returns the intent that the tap started. */
    static Intent tap(Activity activity, int listId, int position) {
        ListView lv = activity.findViewById(listId);
        // getView builds the row view for the click; the position is also passed as the row id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // Null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertUpCloses(Activity activity) {
        // Runs onOptionsItemSelected with the home id, whose finish call sets isFinishing.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    static chapterActivity openForestAct() throws Exception {
        writeSheet("Forest Act.xls", FOREST_ACT);
        // Row 0 is the Forest Act sheet just written, so its intent opens that law's chapters.
        return open(chapterActivity.class, tap(open(mainActivity.class, null), R.id.law_list, 0));
    }

    /** Searches for "TIMBER", taps its only chapter and its only section. */
    static descriptionActivity openSection4() throws Exception {
        chapterActivity chapters = openForestAct();
        // Passing false skips submit; the chapter list still filters on the typed text, and the
        // section and description screens get "TIMBER" as their search.
        chapters.searchView.setQuery("TIMBER", false);
        // The filter leaves one chapter with one matching section, Section 4, so row 0 both times.
        sectionActivity sections = open(sectionActivity.class, tap(chapters, R.id.list_chapter, 0));
        return open(descriptionActivity.class, tap(sections, R.id.section_list, 0));
    }

    @Test
    public void startListsTheSheetsSortedAndOpensOne() throws Exception {
        writeSheet("Wildlife Act.xls", FOREST_ACT);
        writeSheet("Forest Act.xls", FOREST_ACT);
        // Not a .xls file, so the start screen leaves it out.
        new File(Environment.getExternalStorageDirectory(), "ForestLaw/notes.txt").createNewFile();
        mainActivity start = open(mainActivity.class, null);
        assertEquals(Arrays.asList("Forest Act", "Wildlife Act"), rows(start, R.id.law_list));

        // Row 1 is Wildlife Act because the list is sorted, though its sheet was written first.
        Intent intent = tap(start, R.id.law_list, 1);
        assertEquals(chapterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Wildlife Act", intent.getStringExtra("string-law-name"));
        assertEquals("Wildlife Act.xls", intent.getStringExtra("string-law-link"));
    }

    @Test
    public void startWithoutTheFolderListsNothing() {
        // No sheet is written, so the folder is missing and the list stays empty.
        assertEquals(0, rows(open(mainActivity.class, null), R.id.law_list).size());
    }

    @Test
    public void chaptersAreDistinctAndSorted() throws Exception {
        chapterActivity chapters = openForestAct();
        assertEquals("Forest Act", chapters.getTitle().toString());
        // Four rows give three distinct chapters, sorted by name.
        assertEquals(Arrays.asList("General", "Reserved Forests", "Village Forests"), rows(chapters, R.id.list_chapter));
        assertUpCloses(chapters);

        // A file that isn't a sheet has no chapters, and a row with no cells is skipped.
        Files.write(new File(Environment.getExternalStorageDirectory(), "ForestLaw/Broken Act.xls").toPath(), "not a sheet".getBytes());
        writeSheet("Gapped Act.xls", new String[][] {{"Zeta", "Section 1", "Z"}, {}, {"Alpha", "Section 2", "A"}});
        mainActivity start = open(mainActivity.class, null);
        // Sorted, the laws are Broken, Forest and Gapped Act, so row 0 is the file that isn't a
        // sheet and row 2 is Gapped Act.
        assertEquals(0, rows(open(chapterActivity.class, tap(start, R.id.law_list, 0)), R.id.list_chapter).size());
        chapters = open(chapterActivity.class, tap(start, R.id.law_list, 2));
        assertEquals(Arrays.asList("Alpha", "Zeta"), rows(chapters, R.id.list_chapter));
        // Row 1 is Zeta, whose only section is Section 1.
        assertEquals(Arrays.asList("Section 1"), tap(chapters, R.id.list_chapter, 1).getStringArrayListExtra("string-array-name"));
    }

    @Test
    public void searchNarrowsTheChaptersAndTheRowsHandedOn() throws Exception {
        chapterActivity chapters = openForestAct();
        // Lower case still matches "Timber" in Section 4's description, and no other row holds the
        // word.
        chapters.searchView.setQuery("timber", false);
        assertEquals(Arrays.asList("Reserved Forests"), rows(chapters, R.id.list_chapter));

        Intent intent = tap(chapters, R.id.list_chapter, 0);
        assertEquals(Arrays.asList("Section 4"), intent.getStringArrayListExtra("string-array-name"));
        assertEquals("timber", intent.getStringExtra("string-array-search"));

        // Closing the search clears the query and brings back every chapter.
        chapters.searchView.setIconified(true);
        assertEquals(Arrays.asList("General", "Reserved Forests", "Village Forests"), rows(chapters, R.id.list_chapter));
    }

    @Test
    public void sectionsOfTheTappedChapterInSheetOrder() throws Exception {
        // Row 1 is Reserved Forests, the chapter of Sections 3 and 4.
        Intent intent = tap(openForestAct(), R.id.list_chapter, 1);
        // Both rows of the chapter have fewer than 6 cells or an empty one there.
        assertEquals(Arrays.asList("J3b", ""), intent.getStringArrayListExtra("string-array-j2"));
        // Section 3's row ends at index 4, giving "" at index 5; Section 4 has J4B there.
        assertEquals(Arrays.asList("", J4B), intent.getStringArrayListExtra("string-array-j3"));

        sectionActivity sections = open(sectionActivity.class, intent);
        assertEquals("Reserved Forests", sections.getTitle().toString());
        // Sections keep the order of their rows in the sheet.
        assertEquals(Arrays.asList("Section 3", "Section 4"), rows(sections, R.id.section_list));
        assertUpCloses(sections);
    }

    @Test
    public void descriptionMarksTheSearchAndListsTheJudgements() throws Exception {
        descriptionActivity description = openSection4();
        assertEquals("Section 4", description.getTitle().toString());
        Spanned text = (Spanned) ((TextView) description.findViewById(R.id.textView_description)).getText();
        assertEquals("Timber notice; no timber may be cut", text.toString());
        ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // "TIMBER" marks both "Timber" and "timber" without changing their case; marks[1] is the
        // second one.
        assertEquals(2, marks.length);
        assertEquals("timber", text.subSequence(text.getSpanStart(marks[1]), text.getSpanEnd(marks[1])).toString());

        // The empty cell is skipped and J4B is listed by its first line.
        assertEquals(Arrays.asList("Judgement 4a", "Judgement 4b"), rows(description, R.id.judgement_list));
        Intent intent = tap(description, R.id.judgement_list, 1);
        assertEquals(judgementActivity.class.getName(), intent.getComponent().getClassName());
        // The extra carries the whole cell, not just the listed first line.
        assertEquals(J4B, intent.getStringExtra("j"));
        assertUpCloses(description);
    }

    @Test
    public void judgementShowsTheSummaryAndOpensTheFullText() throws Exception {
        descriptionActivity description = openSection4();
        judgementActivity judgement = open(judgementActivity.class, tap(description, R.id.judgement_list, 1));
        TextView summary = judgement.findViewById(R.id.textView_judgement_summary);
        // The comparison trims the shown text, which holds the lines of the cell before the
        // FullText marker.
        assertEquals("Judgement 4b\nsecond line", summary.getText().toString().trim());

        judgement.findViewById(R.id.button_fultext).performClick();
        Intent browser = shadowOf(judgement).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link that follows the FullText marker, without the cell's trailing space.
        assertEquals("https://example.org/4b", browser.getDataString());
        assertUpCloses(judgement);

        judgement = open(judgementActivity.class, tap(description, R.id.judgement_list, 0));
        summary = judgement.findViewById(R.id.textView_judgement_summary);
        // A judgement with no FullText marker shows its whole cell, compared here without
        // trimming.
        assertEquals("Judgement 4a", summary.getText().toString());
    }
}
