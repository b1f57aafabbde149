/*
 * Drives MeActivity through Robolectric: each button is clicked, the main looper is drained, and
 * the test then reads the next activity the screen started or the latest toast. The records case
 * deletes Flight.txt first to see the empty message. It then writes one FlightInfo through
 * FileUtil and starts FlightRecordActivity again with the same intent, expecting one list row
 * built from that record. State that tests share sits on disk under PathUtil.TXT_PATH and in
 * ShadowToast, so the order of steps inside each test matters.
 */
package com.dorrofen.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.fh.hdutil.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

/** The Me screen as MainActivity starts it: records, forum, shop, feedback, back. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    /**
     * setup() runs create, start, resume and visible, so the screen's click listeners are already
     * attached before any view is clicked.
     */
    private MeActivity start() {
        return Robolectric.buildActivity(MeActivity.class).setup().get();
    }

    private Intent click(MeActivity me, int id) {
        me.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so a started activity or a toast
        // is recorded before it is read; the return is null when the click started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(me).getNextStartedActivity();
    }

    @Test
    public void flightRecordsShowWhatTheFlightScreensWrote() {
        // Deleting the file first keeps the empty case from depending on what an earlier test or
        // run wrote.
        new File(PathUtil.TXT_PATH, "Flight.txt").delete();
        Intent intent = click(start(), R.id.me_record);
        assertEquals(FlightRecordActivity.class.getName(), intent.getComponent().getClassName());
        FlightRecordActivity empty = Robolectric.buildActivity(FlightRecordActivity.class, intent).setup().get();
        assertTrue(textOf(empty).contains(empty.getString(R.string.flight_record_empty)));

        FlightInfo info = new FlightInfo();
        info.setfSDate(new Date(0));
        info.setfMaxDistance(120);
        info.setfMaxHeight(35);
        info.addfPhotoNum();
        // The second screen is built after this write, and the assertions expect it to read the
        // record during setup.
        FileUtil.wtriteTxtData(PathUtil.TXT_PATH, "Flight.txt", info, false);
        FlightRecordActivity records = Robolectric.buildActivity(FlightRecordActivity.class, intent).setup().get();
        // The list is taken as the first child of the content frame, so the screen's root view
        // must be the ListView itself.
        ListView list = (ListView) ((android.view.ViewGroup) records.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        String row = (String) list.getAdapter().getItem(0);
        // Passing row as the message prints the whole text if a part is missing; 120 and 35 come
        // from the setters above, and photos 1 comes from the single addfPhotoNum call.
        assertTrue(row, row.contains("120 m") && row.contains("35 m") && row.contains("photos 1"));
    }

    @Test
    public void forumShopFeedbackAndBack() {
        MeActivity me = start();
        Intent web = click(me, R.id.me_forum);
        assertEquals(WebsiteActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://forum.example/", web.getDataString());

        click(me, R.id.me_shop);
        assertEquals(me.getString(R.string.me_shop_msg), ShadowToast.getTextOfLatestToast());
        click(me, R.id.me_feedback);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("feedback@mail.example"));

        click(me, R.id.me_back);
        // isFinishing shows that back finished the screen rather than starting another one.
        assertTrue(me.isFinishing());
    }

    private static String textOf(android.app.Activity a) {
        android.view.View v = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) v).getText().toString();
    }
}
