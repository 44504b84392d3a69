/*
 * Maps paths to values, keeping entries sorted by path in descending order so that lookups scan
 * them and return the first match. find and findEntry match by prefix, while get and getEntry
 * match by exact equality. Each returns null when nothing matches.
 */
package jp.telvoria.util;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

/**
 * 検索キーとそれに対応する値のセット
 *
 */
public class DirOne<E> {
    /**
     * Equal paths compare as the same element, so adding a path that already exists keeps the
     * earlier entry and ignores the new value.
     */
    private Set<DirEntry<E>> serviceSet = new TreeSet<DirEntry<E>>(new Comparator<DirEntry<E>>() {
        @Override
        public int compare(DirEntry<E> o1, DirEntry<E> o2) {
            String path1 = o1.getPath();
            String path2 = o2.getPath();
            int compare = path1.compareTo(path2);
            // パスの降順
            return -compare;
        }
    });

    public void add(DirEntry<E> entry) {
        serviceSet.add(entry);
    }

    public void add(String path, E value) {
        serviceSet.add(new DirEntry<E>(path, value));
    }

    public DirEntry<E> findEntry(String path) {
        for (DirEntry<E> group : serviceSet) {
            // All stored paths that prefix the input also prefix one another, and a string sorts
            // above its own prefix, so the longest matching path wins. Matching is by characters,
            // so /ab also matches /a.
            if (path.startsWith(group.getPath())) {
                return group;
            }
        }
        return null;
    }

    public E find(String path) {
        for (DirEntry<E> group : serviceSet) {
            if (path.startsWith(group.getPath())) {
                return group.getValue();
            }
        }
        return null;
    }

    public DirEntry<E> getEntry(String path) {
        for (DirEntry<E> group : serviceSet) {
            if (path.equals(group.getPath())) {
                return group;
            }
        }
        return null;
    }

    public E get(String path) {
        for (DirEntry<E> group : serviceSet) {
            if (path.equals(group.getPath())) {
                return group.getValue();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass()).append(" {");
        for (DirEntry<E> group : serviceSet) {
            sb.append("\n\t");
            sb.append(group);
        }
        sb.append("\n}");
        return sb.toString();
    }
}
