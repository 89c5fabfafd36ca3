package com.aws.android.lib.data;

public abstract class Data {
	/**
	 * Subclasses that support copying into an existing object override this; the default always
	 * throws.
	 */
	public void copyTo(Data d) throws Exception {
		throw new Exception("Invalid copy");
	}

	/** Frees what the data holds, such as images; nothing by default. */
	public void release() {
	}

	public abstract Data copy();
	public abstract int hashCode();
}
