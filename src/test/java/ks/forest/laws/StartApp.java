package ks.forest.laws;

import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of starting the app (README): copies the .xls sheets of the folder given as
 * -Dsheets into ForestLaw, starts the launcher and prints the laws it lists, one a line. Its name
 * keeps it out of `mvn -B test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File laws = new File(Environment.getExternalStorageDirectory(), "ForestLaw");
        laws.mkdirs();
        for (File sheet : new File(System.getProperty("sheets")).listFiles((dir, name) -> name.endsWith(".xls"))) {
            Files.copy(sheet.toPath(), new File(laws, sheet.getName()).toPath());
        }
        ListView lv = Robolectric.setupActivity(mainActivity.class).findViewById(R.id.law_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            System.out.println(lv.getAdapter().getItem(i));
        }
    }
}
