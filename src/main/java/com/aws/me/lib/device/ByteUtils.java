/*
 * Finds the first occurrence of a byte pattern in a byte array with the Knuth-Morris-Pratt method,
 * returning its start index or -1.
 */
package com.aws.me.lib.device;

public class ByteUtils {
		 
	    public static int indexOf(byte[] data, byte[] pattern) {
	        // The pattern needs at least one byte, because pattern[0] is read; for example,
	        // pattern {1,2,1,2,3} in data {9,1,2,1,2,3} returns 1.
	        int[] failure = computeFailure(pattern);
	 
	        int j = 0;
	        if (data.length == 0) return -1;
	 
	        for (int i = 0; i < data.length; i++) {
	            while (j > 0 && pattern[j] != data[i]) {
	                j = failure[j - 1];
	            }
	            if (pattern[j] == data[i]) { j++; }
	            if (j == pattern.length) {
	                return i - pattern.length + 1;
	            }
	        }
	        return -1;
	    }
	 
	    /**
	     * Computes the failure function using a boot-strapping process,
	     * where the pattern is matched against itself.
	     */
	    private static int[] computeFailure(byte[] pattern) {
	        int[] failure = new int[pattern.length];
	 
	        int j = 0;
	        for (int i = 1; i < pattern.length; i++) {
	            while (j > 0 && pattern[j] != pattern[i]) {
	                j = failure[j - 1];
	            }
	            if (pattern[j] == pattern[i]) {
	                j++;
	            }
	            // For the pattern {1,2,1,2,3} this gives {0,0,1,2,0}.
	            failure[i] = j;
	        }
	 
	        return failure;
	    }

}
