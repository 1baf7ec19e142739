/*
 * A named member list owned by ownerId, which can also point to other lists through weighted Child
 * entries.
 */
package org.chorem.pollen.persistence;

import java.util.ArrayList;
import java.util.List;

public class FavoriteList extends PollenEntity {

    public String ownerId;

    public String name;

    public List<Member> members = new ArrayList<>();

    public List<Child> children = new ArrayList<>();

    public static class Child {

        public String id;

        public String favoriteListId;

        public double weight = 1;
    }
}
