package com.galsaza.view.dlg;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts lists.
 */
public class ListSlicer {
    /** The elements from the first up to index last, inclusive: the same objects, in a new list. */
    public static <T> List<T> slice(List<T> list, int last) {
        return new ArrayList<>(list.subList(0, last + 1));
    }
}
