/*
 * Holds one contact's name with its email addresses and postal locations; the constructor keeps
 * the lists it is given and the getters return those same lists, so changes through either are
 * shared.
 */
package com.aws.android.lib.data;

import java.util.ArrayList;

/**
 * A class to hold contact information
 */
public class Contact
{
    private String name;
    private ArrayList<String> emailAddresses;
    private ArrayList<String> locations;
    
    public Contact(String name, ArrayList<String> emailAddresses, ArrayList<String> locations)
    {
        this.name = name;
        this.emailAddresses = emailAddresses;
        this.locations = locations;
    }

    public String getName()
    {
        return name;
    }

    public ArrayList<String> getEmailAddresses()
    {
        return emailAddresses;
    }

    public ArrayList<String> getLocations()
    {
        return locations;
    }
}
