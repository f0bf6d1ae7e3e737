/*
 * Shows the phone's visible contacts that have a phone number in a searchable, alphabetically
 * indexed list, and returns one chosen number to the calling activity as its result. onCreate sets
 * up the list and calls readContacts, which queries the contacts provider sorted by display name
 * and hands the cursor to ContactsAdapter. Text typed in the search view drives the adapter's
 * filter, whose provider reruns the same query with a name LIKE clause. A tap passes the row to
 * getPhoneNumber, which loads that contact's numbers, strips separators, then returns a single
 * number at once or opens a dialog to choose among several; selectNumber stores it under
 * CONTACT_PHONE, sets RESULT_OK and finishes.
 */
package com.belvitia.claroperuvoz.view.contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.util.ClaroVozActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the display of contacts in the phone.
 */
public class ContactsListActivity extends ClaroVozActivity implements AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener {

    private ListView listView;
    private ContactsAdapter contactsAdapter;
    /**
     * Cursor from the first query; the adapter takes it over, and once a filter runs the adapter
     * swaps in its own cursor, so this field no longer matches what is displayed.
     */
    private Cursor contactsCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contacts_list);

        // Set the title
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getString(R.string.contacts_title));
        // Set the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout must contain a ListView with the platform list id, and it must be found
        // before readContacts, which attaches the adapter to it.
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        // Read contacts from phone
        readContacts();
    }

    @Override
    public void onDestroy() {
        // contactsAdapter is only set inside readContacts when the URI is not null; if it was never
        // assigned this throws. changeCursor closes the adapter's current cursor, filtered or not.
        contactsAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts, menu);
        MenuItem searchItem = menu.findItem(R.id.search_action);
        // The search view comes from the menu's action view, and its query events go to
        // onQueryTextSubmit and onQueryTextChange below.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Only the up arrow is handled; it closes the screen without setting a result, and other
        // items return false so default handling runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }
        return result;
    }

    /**
     * Read the contacts.
     */
    private void readContacts() {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        final String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};

        // The contact is visible and have a phone number
        String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ? AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?";

        // Binds both placeholders above to "1": visible contacts with at least one phone number.
        String[] selectionArgs = {"1", "1"};

        if (uri != null) {
            // Create a Cursor with all the contacts.
            contactsCursor = getContentResolver().query(uri, projection, selection, selectionArgs,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            contactsAdapter = new ContactsAdapter(this, contactsCursor);
            // The filter calls runQuery with the search text and passes the returned cursor to
            // changeCursor, which also repoints the alphabet indexer.
            contactsAdapter.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {
                    String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ? AND " + ContactsContract.Contacts.DISPLAY_NAME +
                            " LIKE ? AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?";

                    // Wraps the text in wildcards, so "an" becomes "%an%" and matches any name
                    // containing it; an empty query gives "%%" and brings back the full list.
                    String[] selectionArgs = {"1", "%" + constraint + "%", "1"};

                    return getContentResolver().query(uri, projection, selection, selectionArgs,
                            ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                }
            });
            listView.setAdapter(contactsAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Get the selected contact.
        Cursor contactsCursor = (Cursor) adapterView.getItemAtPosition(position);
        if (contactsCursor != null) {
            getPhoneNumber(contactsCursor);
        }
    }

    private void getPhoneNumber(Cursor contactsCursor) {
        String contactName = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        String hasNumberContact = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        String contactDataID = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));

        if (hasNumberContact != null) {
            boolean hasPhone = false;
            // HAS_PHONE_NUMBER comes back as text, and only "1" counts as having a number.
            if (hasNumberContact.equals("1")) {
                hasPhone = true;
            }

            if (hasPhone) {
                List<String> phoneList = new ArrayList<>();
                // Get the phone number of the selected contact.
                Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                if (uri != null) {
                    // No projection or sort order is given, so all columns come back in the
                    // provider's order; the contact id is joined straight into the selection.
                    Cursor phones = getContentResolver().query(uri, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactDataID,
                            null,
                            null);

                    if (phones != null) {
                        while (phones.moveToNext()) {
                            // Strips spaces and the characters - _ * # . +, so "+1 555-0100"
                            // becomes "15550100".
                            String phoneNumber = phones.getString(phones.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.DATA1)).replace(" ", "").replace("-", "")
                                    .replace("_", "").replace("*", "").replace("#", "").replace(".", "")
                                    .replace("+", "");
                            phoneList.add(phoneNumber);
                        }
                        phones.close();
                    }
                    // Runs even when no numbers were found; with an empty list selectContact does
                    // nothing and the screen stays open.
                    selectContact(phoneList, contactName);
                }
            }

        }
    }

    private void selectContact(List<String> phoneList, String contactName) {
        int countPhone = phoneList.size();

        // Two or more numbers need a choice, exactly one is returned directly, and zero leaves the
        // activity as it is.
        if (countPhone > 1) {
            alertDialogForPhones(contactName, phoneList.toArray(new String[countPhone]));
        } else if (countPhone == 1) {
            // Return the only number
            selectNumber(phoneList.get(0));
        }
    }

    public void alertDialogForPhones(final String contactName, final String[] phones) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setInverseBackgroundForced(true);
        b.setTitle(contactName);
        // The dialog index picks the number at the same position in the array shown, and choosing
        // one finishes the activity.
        b.setItems(phones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                selectNumber(phones[item]);
            }
        }).show();
    }

    public void selectNumber(String numberPhone) {
        // Return the selected number to the calling activity
        Intent intent = new Intent();
        // The caller must read the number under the "CONTACT_PHONE" extra.
        intent.putExtra("CONTACT_PHONE", numberPhone);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Filtering runs asynchronously, so the list changes only when the adapter's cursor is
        // replaced; returning true marks the event handled.
        contactsAdapter.getFilter().filter(s);
        contactsAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Refilters on every keystroke, so the list narrows as the user types.
        contactsAdapter.getFilter().filter(s);
        contactsAdapter.notifyDataSetChanged();
        return true;
    }

    // This class adapts a CursorAdapter of contacts.
    private class ContactsAdapter extends CursorAdapter implements SectionIndexer {

        // For section with alphabet.
        private final static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        /**
         * Maps each letter to the first row whose name starts with it, for fast scrolling; it must
         * track whatever cursor the adapter currently shows.
         */
        private AlphabetIndexer alphabetIndexer;

        /**
         * Passing false turns off automatic requery; the name column index is taken once here and
         * stays valid because filtered cursors use the same projection.
         */
        private ContactsAdapter(Context context, Cursor cursor) {
            super(context, cursor, false);
            alphabetIndexer = new AlphabetIndexer(cursor,
                    cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME), ALPHABET);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            // Each row is the platform single-line item, filled by bindView with the display name
            // in its text1 view.
            return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1,
                    viewGroup, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView txtView = (TextView) view.findViewById(android.R.id.text1);
            txtView.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
        }

        /**
         * Repoints the indexer before the adapter switches cursors, so section lookups never use
         * the old one; onDestroy passes null here.
         */
        @Override
        public void changeCursor(Cursor cursor) {
            alphabetIndexer.setCursor(cursor);
            super.changeCursor(cursor);
        }

        @Override
        public Object[] getSections() {
            return alphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int i) {
            return alphabetIndexer.getPositionForSection(i);
        }

        @Override
        public int getSectionForPosition(int i) {
            return alphabetIndexer.getSectionForPosition(i);
        }

    }
}
