// Stand-in for Realm Java's RealmQuery (see Realm.java): conditions on field paths, joined by
// "and" unless or() stands between them ("and" binds tighter), bracketed by beginGroup/endGroup.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private Comparator<E> order;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        beginGroup();
    }

    /**
     * The field path is checked only when findAll tests a row, so a bad name on an empty table
     * passes silently. Realm checks it when the condition is added.
     */
    public RealmQuery<E> equalTo(String field, String value) {
        return add(row -> Objects.equals(Realm.value(row, field), value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return add(row -> Objects.equals(Realm.value(row, field), value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(row -> Objects.equals(Realm.value(row, field), value));
    }

    public RealmQuery<E> in(String field, String[] values) {
        return add(row -> Arrays.asList(values).contains(Realm.value(row, field)));
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        return add(row -> Arrays.asList(values).contains(Realm.value(row, field)));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Predicate<Object>>> group = groups.pop();
        return add(row -> matches(group, row));
    }

    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String field, Sort sortOrder) {
        Comparator<E> comparator = Comparator.comparing(row -> (Comparable<Object>) Realm.value(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : Realm.rows(clazz)) {
            if (matches(groups.getLast(), row)) {
                found.add(row);
            }
        }
        if (order != null) {
            found.sort(order);
        }
        // The results are a list fixed at the time of the call, unlike Realm's live results, which
        // follow later writes.
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object row) {
        for (List<Predicate<Object>> branch : group) {
            boolean all = true;
            for (Predicate<Object> condition : branch) {
                all = all && condition.test(row);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
