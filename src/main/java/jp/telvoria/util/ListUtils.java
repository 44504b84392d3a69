/*
 * Moves one list element a single position by rebuilding the order in a new ArrayList and copying
 * it back, so the caller's list instance changes in place; with duplicates, indexOf picks the
 * first match.
 */
package jp.telvoria.util;

import java.util.ArrayList;
import java.util.List;

/**
 * ListのUtilityクラスです。
 *
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * listの中のselectedの要素を1つ上に移動します。
     * 先頭の場合は何もしません。
     * @param <E>
     * @param list
     * @param selected
     */
    public static <E> void up(final List<E> list, final E selected) {
        final int index = list.indexOf(selected);
        // If the element is absent, index is -1 and neither branch below ever matches, so the list
        // is rebuilt unchanged.
        if (index == 0) return;

        final int beforeIndex = index - 1;
        final List<E> newList = new ArrayList<E>();
        for (int i = 0; i < list.size(); i++) {
            if (i == beforeIndex) {
                // Example with [a,b,c] and c: at i=1, c goes in before b, and i=2 is skipped,
                // giving [a,c,b].
                newList.add(selected);
            } else if (i == index) {
                continue;
            }

            newList.add(list.get(i));
        }
        list.clear();
        list.addAll(newList);
    }

    /**
     * listの中のselectedの要素を1つ下に移動します。
     * 最後の場合は何もしません。
     * @param <E>
     * @param list
     * @param selected
     */
    public static <E> void down(final List<E> list, final E selected) {
        final int index = list.indexOf(selected);
        if (index < 0 || index == list.size() - 1) return;

        final int afterIndex = index + 1;
        final List<E> newList = new ArrayList<E>();
        for (int i = 0; i < list.size(); i++) {
            if (i == index) continue;

            newList.add(list.get(i));
            if (i == afterIndex) {
                // Example with [a,b,c] and a: i=0 is skipped, then b and a are added, giving
                // [b,a,c].
                newList.add(selected);
            }
        }
        list.clear();
        list.addAll(newList);
    }
}
