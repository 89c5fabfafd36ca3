package com.aws.me.lib.data.structure;

/**
 * An entry of Heap: an object and the value that orders it.
 */
class HeapNode implements Comparable<HeapNode> {

	private final long value;
	private final Object object;

	HeapNode(long value, Object object) {
		this.value = value;
		this.object = object;
	}

	long getValue() {
		return value;
	}

	Object getObject() {
		return object;
	}

	public int compareTo(HeapNode other) {
		return Long.compare(value, other.value);
	}
}
