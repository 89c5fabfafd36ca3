/*
 * Fixed-capacity binary heap in an array, with a node's children at 2i+1 and 2i+2 and the node
 * HeapNode.compareTo ranks highest at index 0. put appends and moves the node up past lower-ranked
 * parents; pop takes the root, moves the last node there and moves it down toward its
 * higher-ranked child.
 */
package com.aws.me.lib.data.structure;

public class Heap {

	private HeapNode[] nodes;
	private int currentSize;
	
	public Heap(int maxSize) {
		nodes = new HeapNode[maxSize];
		currentSize = 0;
	}
	
	public void clear() {
		nodes = new HeapNode[nodes.length];
		currentSize = 0;
	}
	
	public boolean isEmpty() {
		return (currentSize == 0);
	}
	
	public int size() {
		return currentSize;
	}
	
	public boolean put(long value, Object object) {
		if (size() == nodes.length)
			return false;
		
		HeapNode node = new HeapNode(value, object);
		nodes[currentSize] = node;
		currentSize++;
		
		HeapNode lastNode = node;
		int heapLastIndex = currentSize - 1;
		int lastParent = getParentIndex(heapLastIndex);
		int i = lastParent;
		// Walks from the new slot toward the root, swapping while the new node strictly outranks
		// its parent; at index 0 the parent is -1, which ends the loop.
		for (int j = heapLastIndex; i >= 0 && i != j; j = i, i = getParentIndex(i)) {
			if (lastNode.compareTo(nodes[i]) > 0) {
				HeapNode tmpNode = nodes[i];
				nodes[i] = lastNode;
				nodes[j] = tmpNode;
			}
			else {
				break;
			}
		}
		return true;
	}
	
	public long peakValue() {
		// An empty heap reports Integer.MIN_VALUE; call isEmpty() to tell it apart from a stored
		// value.
		return isEmpty() ? Integer.MIN_VALUE : nodes[0].getValue();
	}
	
	public Object peak() {
		return isEmpty() ? null : nodes[0].getObject();
	}
	
	public Object pop() {
		if (isEmpty())
			return null;
		
		Object o = peak();
		
		if (size() > 1) {
			HeapNode lastNode = nodes[currentSize - 1];
			nodes[0] = lastNode;
			currentSize--;
			for (int i = 0; i < currentSize; ) {
				int maxIndex = getMaxIndex(i * 2 + 1, i * 2 + 2);
				if (maxIndex > 0 && lastNode.compareTo(nodes[maxIndex]) < 0) {
					HeapNode temp = nodes[maxIndex];
					nodes[maxIndex] = lastNode;
					nodes[i] = temp;
					i = maxIndex;
				}
				else {
					break;
				}
			}
		}
		else {
			nodes[0] = null;
			currentSize--;
		}
		
		return o;
	}
	
	private int getMaxIndex(int x, int y) {
		int retIndex = -1;
		if (x < currentSize && y < currentSize) {
			if (nodes[x].compareTo(nodes[y]) > 0)
				retIndex = x;
			else
				retIndex = y;
		}
		else if (x >= currentSize && y < currentSize) {
			retIndex = y;
		}
		else if (x < currentSize && y >= currentSize) {
			retIndex = x;
		}
		return retIndex;
	}
	
	private int getParentIndex(int index) {
		// Even indices are right children: getParentIndex(5) and getParentIndex(6) both give 2,
		// and index 0 gives -1.
		return ((index % 2) == 0) ? (index - 2) / 2 : (index - 1) / 2;
	}
}
