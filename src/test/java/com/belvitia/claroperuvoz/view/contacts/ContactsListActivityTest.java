/*
 * Drives ContactsListActivity under Robolectric against the SQLite ContactsProvider from the stubs
 * package, registered under the com.android.contacts authority. Each test seeds contacts, opens
 * the activity through its full lifecycle and taps list rows through the adapter. It then reads
 * the result intent and the finishing state the activity leaves for its caller.
 */
package com.belvitia.claroperuvoz.view.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvitia.claroperuvoz.AppCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import stubs.ContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsListActivityTest extends AppCase {

    private ContactsListActivity open() {
        return Robolectric.buildActivity(ContactsListActivity.class, new Intent(app, ContactsListActivity.class)).setup().get();
    }

    private static void tap(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        idle();
    }

    @Test
    public void listsVisibleContactsWithANumberFiltersByNameAndReturnsTheNumber() throws InterruptedException {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ContactsProvider.addContact(app.getContentResolver(), "Juan Pérez", true, "+51 912-345-679", "945 612 378");
        ContactsProvider.addContact(app.getContentResolver(), "Ana Torres", true, "987 654 321");
        ContactsProvider.addContact(app.getContentResolver(), "Oficina", true);
        ContactsProvider.addContact(app.getContentResolver(), "Oculto", false, "923456781");

        ContactsListActivity contacts = open();
        ListView list = (ListView) contacts.findViewById(android.R.id.list);
        // Four contacts are seeded but only two rows show: Oficina has no number and Oculto is not
        // in a visible group.
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 0);
        // Row 0 must be Ana Torres, who has a single number, so the tap returns it at once with
        // its spaces removed: 987 654 321 becomes 987654321.
        assertEquals("987654321", shadowOf(contacts).getResultIntent().getStringExtra("CONTACT_PHONE"));
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());

        contacts = open();
        list = (ListView) contacts.findViewById(android.R.id.list);
        contacts.onQueryTextChange("uan");
        // Filtering need not finish at once, so this polls up to 100 times, 20 ms apart (about 2
        // s), calling idle() each round until one row remains.
        for (int wait = 0; wait < 100 && list.getAdapter().getCount() != 1; wait++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        ShadowAlertDialog choose = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Juan has two numbers, so a chooser lists both with spaces, dashes and the plus sign
        // gone; +51 912-345-679 becomes 51912345679.
        assertEquals("[51912345679, 945612378]", Arrays.toString(choose.getItems()));
        choose.clickOnItem(1);
        assertEquals("945612378", shadowOf(contacts).getResultIntent().getStringExtra("CONTACT_PHONE"));
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void aContactMarkedWithANumberThatHasNoneIsIgnored() {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Sin número");
        contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        contact.put(ContactsContract.Contacts.IN_VISIBLE_GROUP, 1);
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);

        ContactsListActivity contacts = open();
        tap((ListView) contacts.findViewById(android.R.id.list), 0);
        // has_phone_number is 1 but no phone row exists, so the tap finds no number and the
        // activity stays open.
        assertFalse(contacts.isFinishing());
    }
}
