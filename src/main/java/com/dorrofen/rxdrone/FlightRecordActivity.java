/*
 * Reads Flight.txt once in onCreate. It shows a list with one formatted line per record or, when
 * no record is usable, a padded TextView with the empty message. readRecords skips short lines and
 * inserts each kept one at the front, so the last line of the file is shown first.
 */
package com.dorrofen.rxdrone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fh.hdutil.PathUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the flight records that the flight screens append to TXT_PATH/Flight.txt through
 * FileUtil.wtriteTxtData, newest first: date, flight time, distance, height, speed, photos, videos.
 */
public class FlightRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> records = readRecords(new File(PathUtil.TXT_PATH, "Flight.txt"));
        if (records.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.flight_record_empty);
            empty.setPadding(24, 24, 24, 24);
            setContentView(empty);
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, records));
        setContentView(list);
    }

    /** One line per flight: date, start, seconds, latitude, longitude, distance, height, speed, photos, videos. */
    private List<String> readRecords(File file) {
        List<String> records = new ArrayList<String>();
        // A missing file, or a directory at that path, gives an empty list and so the empty
        // message.
        if (!file.isFile()) {
            return records;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // split drops trailing empty strings, so a line ending in empty fields such as
                // "…,3," has fewer parts and is skipped by the check below.
                String[] f = line.split(",");
                // Lines with fewer than 10 fields are skipped. Lines with more are kept, and their
                // extra fields are ignored.
                if (f.length < 10) {
                    continue;
                }
                // Inserting at index 0 reverses the file order: lines A, B, C show as C, B, A.
                // Fields 1, 3 and 4 (start, latitude, longitude) are not shown.
                records.add(0, getString(R.string.flight_record_item, f[0], f[2], f[5], f[6], f[7], f[8], f[9]));
            }
        } catch (IOException e) {
            // A read error empties the list, so the empty message appears instead of a partial
            // list.
            records.clear();
        }
        return records;
    }
}
