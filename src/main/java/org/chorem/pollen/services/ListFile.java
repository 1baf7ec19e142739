/*
 * Snapshots a list of members as plain name, email and weight entries.
 */
package org.chorem.pollen.services;

import org.chorem.pollen.persistence.Member;

import java.util.List;

public record ListFile(String name, List<Entry> members) {

    /**
     * Copies each member's name, email and weight into an Entry, keeping the input order.
     */
    public static ListFile of(String name, List<? extends Member> members) {
        return new ListFile(name, members.stream().map(member -> new Entry(member.name, member.email, member.weight)).toList());
    }

    public record Entry(String name, String email, double weight) {
    }
}
