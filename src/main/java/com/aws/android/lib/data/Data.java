package com.aws.android.lib.data;

public abstract class Data {
	/**
	 * Subclasses that support copying into an existing object override this; the default always
	 * throws.
	 */
	public void copyTo(Data d) throws Exception {
		throw new Exception("Invalid copy");
	}

	public abstract Data copy();
	public abstract int hashCode();
}
