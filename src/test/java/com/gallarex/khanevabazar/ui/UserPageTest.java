/*
 * Walks through registration from the main screen's user icon. A form with only a family name gets
 * the notRegistered toast, stores no user_id and adds no server user. After the name is filled in,
 * the page closes, the server gains the user and the stored user_id matches that user's id. From
 * then on, the icon shows the noLogin dialog instead of opening the page.
 */
package com.gallarex.khanevabazar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.gallarex.khanevabazar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registering from the main screen's user icon. */
public class UserPageTest extends ShopTestBase {

    @Test
    public void registersTheUserAndTheUserIconThenSaysSo() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ic_user).performClick();
        UserPage page = start(UserPage.class, shadowOf(main).getNextStartedActivity());
        // Counting the server's users first means the new user is found at index users, whatever
        // the seed holds.
        int users = server.users.size();

        ((EditText) page.findViewById(R.id.family)).setText("کریمی");
        page.findViewById(R.id.register).performClick();
        waitFor(() -> page.getString(R.string.notRegistered).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user().contains("user_id"));
        assertEquals(users, server.users.size());

        ((EditText) page.findViewById(R.id.name)).setText("سارا");
        page.findViewById(R.id.register).performClick();
        waitFor(page::isFinishing);
        assertEquals(users + 1, server.users.size());
        assertEquals("سارا", server.users.get(users).getAsJsonObject().get("name").getAsString());
        assertEquals(server.users.get(users).getAsJsonObject().get("id").getAsLong(), user().getLong("user_id", -1));

        main.findViewById(R.id.ic_user).performClick();
        // Null shows that once user_id is stored, tapping the icon starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.noLogin), dialogMessage());
        assertTrue(user().contains("user_id"));
    }
}
