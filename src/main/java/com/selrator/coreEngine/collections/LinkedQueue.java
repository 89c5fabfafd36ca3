/*
 * Keeps elements in a singly linked chain where enqueue appends at the tail and remove drops the
 * head, with size counting the stored elements. Null values are ignored, peek returns the head
 * node rather than its value, and clear drops both ends at once.
 */
package com.selrator.coreEngine.collections;

/**
 * Minimal singly linked FIFO queue that ignores null elements.
 */
public class LinkedQueue<T> {

    private Node tail;
    private Node head;
    private int size = 0;


    public static class Node<T> {
        public Node next;
        public T value;

        public Node(T value) {
            this.value = value;
        }
    }


    public void remove() {
        if (head == null) return;

        Node next = head.next;
        if(next != null){
            head = next;
        }else{
            head = null;
        }

        // Once the last node is removed the tail must also be cleared, otherwise the next enqueue
        // would link onto a detached node while head stays null.
        if(head == null){
            tail = null;
        }

        size--;
    }

    public void enqueue(T data) {

        if (data == null) return;

        Node<T> node = new Node<>(data);
        size ++;

        if (tail == null) {
            head = node;
        }else{
            tail.next = node;
        }

        tail = node;
    }

    public int size(){
        return size;
    }

    public void clear(){
        head = tail = null;
        size = 0;
    }

    public Node peek() {
        return head;
    }

}
