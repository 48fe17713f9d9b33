/*
 * Checks the message screens through the "userInfo" preferences and the intents they start.
 * Tapping the system-message row and the chat row must each clear only its own unread flag and
 * open its screen. The system list must load two entries, and its second row must open a web page
 * with that entry's URL and title. A user with no system messages must see the empty-state views
 * in place of the list.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dinddingapplication.activity.MessageActivity;
import com.example.dinddingapplication.activity.SystemMessageActivity;
import com.example.dinddingapplication.slideactivity.WebActivity;

import org.junit.Test;

public class MessageTest extends AppTestCase {

    @Test
    public void rowsClearUnreadFlagsAndOpenSystemMessagesOrChats() {
        SharedPreferences prefs = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Both flags are set first so the clicks can show that each one clears only its own flag.
        // commit() writes at once, before the activity starts.
        prefs.edit().putBoolean("system", true).putBoolean("RongChat", true).commit();
        MessageActivity a = start(MessageActivity.class, intent(MessageActivity.class, "uid", "1"));
        a.findViewById(R.id.message_system).performClick();
        Intent system = nextStarted();
        assertEquals(SystemMessageActivity.class.getName(), system.getComponent().getClassName());
        assertEquals("1", system.getStringExtra("uid"));
        // A default of true means this passes only if "system" was stored as false, not merely
        // missing.
        assertFalse(prefs.getBoolean("system", true));
        // Clicking the system row must leave the chat flag as it was.
        assertTrue(prefs.getBoolean("RongChat", false));
        a.findViewById(R.id.message_chat).performClick();
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("rong://" + app.getPackageName() + "/conversationlist", chat.getDataString());
        assertFalse(prefs.getBoolean("RongChat", true));
    }

    @Test
    public void systemMessagesListOpensWebPage() throws Exception {
        SystemMessageActivity a = start(SystemMessageActivity.class, intent(SystemMessageActivity.class, "uid", "1"));
        ListView list = (ListView) a.findViewById(R.id.msg_system);
        // The adapter is attached only once loading ends, so reading it at once could give null.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Passing a null convertView builds a fresh view for position 1, the second entry.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("端午节服务安排 2024-06-01 09:00", ((TextView) row.findViewById(R.id.system_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.system_time)).getText());
        // Position 1 with id 1 goes through the list's item-click listener, as a real tap would.
        list.performItemClick(row, 1, 1);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example/news/2.html", web.getStringExtra("URL"));
        assertEquals("端午节服务安排", web.getStringExtra("jpushtitle"));
    }

    @Test
    public void noSystemMessagesShowsEmptyState() throws Exception {
        // User "2" has no system messages, so loading ends in the empty state instead of filling
        // the list.
        SystemMessageActivity a = start(SystemMessageActivity.class, intent(SystemMessageActivity.class, "uid", "2"));
        waitFor(() -> a.findViewById(R.id.visible_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.msg_system).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.visible_message_image).getVisibility());
    }
}
