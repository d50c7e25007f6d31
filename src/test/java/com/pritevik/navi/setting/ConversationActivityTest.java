/*
 * Tests the feedback conversation screen through Robolectric activities, each built by open and
 * set up through resume. A typed reply is trimmed, listed and cleared from the input. A second
 * activity lists it again, so replies outlive the activity. A blank reply adds nothing, and the
 * contact entry starts ContactActivity. The about screen's action bar back button finishes that
 * screen.
 */
package com.pritevik.navi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.umeng.fb.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    private static ConversationActivity open() {
        return Robolectric.buildActivity(ConversationActivity.class).setup().get();
    }

    /**
     * Asks the list's adapter for a new view of the item, passing a null convertView, instead of
     * reading a laid-out child, so it works before the list has been drawn.
     */
    private static String replyText(ConversationActivity activity, int index) {
        ListView list = (ListView) activity.findViewById(R.id.umeng_fb_reply_list);
        TextView content = (TextView) list.getAdapter().getView(index, null, list)
                .findViewById(R.id.umeng_fb_reply_content);
        return content.getText().toString();
    }

    @Test
    public void aSentReplyIsListedAndKeptForTheNextVisit() {
        ConversationActivity activity = open();
        EditText input = (EditText) activity.findViewById(R.id.umeng_fb_reply_content);
        // The leading and trailing spaces show that the reply is trimmed before it is listed.
        input.setText("  the clock icon is blank  ");
        activity.findViewById(R.id.umeng_fb_send).performClick();

        assertEquals("", input.getText().toString());
        assertEquals("the clock icon is blank", replyText(activity, 0));

        // A separate activity instance reads the reply back, so it was kept beyond the first
        // instance.
        ConversationActivity again = open();
        assertEquals(1, again.replyAdapter.getCount());
        assertEquals("the clock icon is blank", replyText(again, 0));
    }

    @Test
    public void aBlankReplyIsNotSent() {
        ConversationActivity activity = open();
        ((EditText) activity.findViewById(R.id.umeng_fb_reply_content)).setText("   ");
        // Three spaces trim to nothing, so the send leaves the adapter empty.
        activity.findViewById(R.id.umeng_fb_send).performClick();
        assertEquals(0, activity.replyAdapter.getCount());
    }

    @Test
    public void theContactEntryOpensTheContactScreen() {
        ConversationActivity activity = open();
        activity.findViewById(R.id.umeng_fb_conversation_contact_entry).performClick();
        // getNextStartedActivity returns the intent the click started, and its component names the
        // screen opened.
        assertEquals(ContactActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAboutPageClosesFromItsBackButton() {
        ActivityController<NavilAboutXposedFeaturesActivity> about =
                Robolectric.buildActivity(NavilAboutXposedFeaturesActivity.class).setup();
        // The back control sits in the action bar's custom view, not in the activity's content.
        about.get().getActionBar().getCustomView().findViewById(R.id.amigo_action_bar_back).performClick();
        assertTrue(about.get().isFinishing());
    }
}
