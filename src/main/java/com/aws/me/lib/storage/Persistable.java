package com.aws.me.lib.storage;

/**
 * Objects that can write themselves into one string using DEL as the field separator.
 */
public interface Persistable {

	public final static char DEL = '|';
	
    /**
     * Serializes an object into a string
     * 
     * @return the string
     */
    String serialize();
    
}
