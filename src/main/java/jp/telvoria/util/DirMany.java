/*
 * Keeps path-keyed entries, with several values allowed per path, in a TreeSet ordered by the
 * comparator below, and looks them up either by exact path or by a path that is a prefix of the
 * query. Paths sort descending, so a stored path that is a prefix of another sorts after it.
 * Prefix scans therefore meet the longest matching path first.
 */
package jp.telvoria.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 検索キーとそれに対応する値のセット
 *
 */
public class DirMany<E> {
    /**
     * Paths compare descending, so "/a/b" sorts before "/a". Within one path, values order
     * ascending with nulls last. A pair comparing 0 counts as a duplicate, so add keeps only the
     * entry added first.
     */
    private Set<DirEntry<E>> serviceSet = new TreeSet<DirEntry<E>>(new Comparator<DirEntry<E>>() {
        @Override
        public int compare(DirEntry<E> o1, DirEntry<E> o2) {
            String path1 = o1.getPath();
            String path2 = o2.getPath();

            // パスの降順
            int compare = path1.compareTo(path2);
            if (compare != 0) {
                return -compare;
            }

            // 同じパスなら値で比較
            E obj1 = o1.getValue();
            E obj2 = o2.getValue();
            if (obj1 instanceof Comparable && obj2 != null) {
                Comparable c1 = (Comparable) obj1;
                Comparable c2 = (Comparable) obj2;
                return c1.compareTo(c2);
            } else if (obj1 == null || obj2 == null) {
                return obj1 == obj2 ? 0 : (obj1 == null ? 1 : -1);
            }

            if (obj1.equals(obj2)) {
                return 0;
            }
            // 異なる値は別エントリとして残す(順序はハッシュ値、同じなら同一性ハッシュ値で決める)
            int compareHash = Integer.compare(obj1.hashCode(), obj2.hashCode());
            return compareHash != 0 ? compareHash : Integer.compare(System.identityHashCode(obj1), System.identityHashCode(obj2));
        }
    });

    public void add(DirEntry<E> entry) {
        serviceSet.add(entry);
    }

    public void add(String path, E value) {
        serviceSet.add(new DirEntry<E>(path, value));
    }

    /**
     * Returns the longest stored path that prefixes the query. For example, the query "/a/b/c"
     * with "/a" and "/a/b" stored yields "/a/b". An empty stored path matches any query.
     */
    public DirEntry<E> findEntry(String path) {
        for (DirEntry<E> group : serviceSet) {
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

    /**
     * When several values share the path, returns the one that comes first in value order.
     */
    public E get(String path) {
        for (DirEntry<E> group : serviceSet) {
            if (path.equals(group.getPath())) {
                return group.getValue();
            }
        }
        return null;
    }

    /**
     * Results run from the longest matching path to the shortest.
     */
    public List<DirEntry<E>> findAllEntries(String path) {
        List<DirEntry<E>> list = new ArrayList<DirEntry<E>>();
        for (DirEntry<E> group : serviceSet) {
            if (path.startsWith(group.getPath())) {
                list.add(group);
            }
        }
        return list;
    }

    public List<E> findAll(String path) {
        List<E> list = new ArrayList<E>();
        for (DirEntry<E> group : serviceSet) {
            if (path.startsWith(group.getPath())) {
                list.add(group.getValue());
            }
        }
        return list;
    }

    public List<DirEntry<E>> getAllEntries(String path) {
        List<DirEntry<E>> list = new ArrayList<DirEntry<E>>();
        for (DirEntry<E> group : serviceSet) {
            if (path.equals(group.getPath())) {
                list.add(group);
            }
        }
        return list;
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
