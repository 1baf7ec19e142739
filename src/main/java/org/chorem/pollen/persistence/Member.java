/*
 * A list member with name, email and a weight that defaults to 1.
 */
package org.chorem.pollen.persistence;

public class Member {

    public String id;

    public String name;

    public String email;

    public double weight = 1;
}
