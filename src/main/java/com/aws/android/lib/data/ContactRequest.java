/*
 * Reads every person from the Android Contacts content provider and builds a Contact for each,
 * sorting that person's contact methods into email addresses or postal locations by their kind
 * column. getContacts runs one query over people, then for each row a second query over contact
 * methods filtered by getContactWhereClause on the person's id. Failures are logged, never thrown,
 * and the caller gets whatever list was built so far.
 */
package com.aws.android.lib.data;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.aws.android.lib.device.LogImpl;

import java.util.ArrayList;

/**
 * A utility class to query the content provider for contact information
 */
public class ContactRequest
{
    /**
     * Column order fixes the cursor indices used below: 0 is the person id, 1 the name, 2 the
     * primary email.
     */
    private static final String[] PROJECTION =
    {
            "_id", "name", "primary_email",
    };

    /**
     * Indices used below: 1 is data, read as the address text, and 2 is kind, which decides where
     * the text goes.
     */
    private static final String[] CONTACT_PROJECTION =
    {
            "_id",
            "data",
            "kind",
    };   
    
    public static ArrayList<Contact> getContacts(Activity activity)
    {
        LogImpl.getLog().info("Contacts - Load from content provider");

        // Store all the contacts we find
        ArrayList<Contact> resultList = new ArrayList<Contact>();

        try
        {
            // Fetch the URI for the People
            Uri mContacts = Contacts.People.CONTENT_URI;
            // managedQuery lets the activity manage this cursor's lifecycle, so it is not closed
            // here, unlike each per-person cursor below.
            Cursor managedCursor = activity.managedQuery(mContacts, PROJECTION, null, null, null);

            if (managedCursor != null)
            {
                // Iterate through all the contacts
                while (managedCursor.moveToNext())
                {
                    String name = managedCursor.getString(1);

                    LogImpl.getLog().debug("Contacts - name  ( " + managedCursor.getInt(0) + " ) : " + managedCursor.getInt(2));

                    Uri mEmail = Contacts.ContactMethods.CONTENT_URI;

                    // Store the email addresses and locations we find
                    ArrayList<String> emailAddresses = new ArrayList<String>();
                    // A person with no contact methods, or whose method cursor is null, is still
                    // added with empty lists.
                    ArrayList<String> locations = new ArrayList<String>();

                    // Query the contact methods for this contact
                    Cursor emailCursor = activity.managedQuery(mEmail, CONTACT_PROJECTION, getContactWhereClause(managedCursor.getInt(0)), null,
                            null);

                    // Iterate through all the contact methods found for this contact
                    if (emailCursor != null)
                    {
                        while (emailCursor.moveToNext())
                        {
                            String emailAddress = emailCursor.getString(1);
                            // Rows of any kind other than 1 or 2 are skipped.
                            int kind = emailCursor.getInt(2);

                            LogImpl.getLog().debug("Contacts - " + name + ": " + emailAddress);

                            // 1 is an email address, 2 is a postal location
                            if (kind == 1)
                            {
                                emailAddresses.add(emailAddress);
                            }
                            else if (kind == 2)
                            {
                                locations.add(emailAddress);
                            }
                        }
                    }
                    else
                    {
                        LogImpl.getLog().info("Contacts - Email cursor is null");
                    }

                    // Now add this contact
                    resultList.add(new Contact(name, emailAddresses, locations));

                    // Close the cursor
                    if (emailCursor != null)
                    {
                        emailCursor.close();
                    }
                }
            }
            else
            {
                LogImpl.getLog().info("Contacts - Managed cursor is null");
            }

        }
        catch (Exception e)
        {
            // Any exception ends the whole scan; contacts already added stay in the returned list.
            LogImpl.getLog().error("Contacts Error - Error loading from content provider -" + e.getMessage());
        }

        return resultList;
    }
    
    private final static String getContactWhereClause(int personId)
    {
        // For person id 42 this gives the selection person=42.
        String whereClause = "person=" + personId;
        
        return whereClause;
    }
}
