/*
 * Lets a list row ask its owner to remove one item.
 */
package com.dalteza;

/**
 * Callback for removing one entry of a list, e.g. a picture row the user deletes.
 */
public interface DeleteData {

    void deletData(int position);
}
