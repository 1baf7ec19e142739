/*
 * A poll's weighted list of voters; each member adds an invitation date and a permission hidden
 * from annotation-aware JSON.
 */
package org.chorem.pollen.persistence;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class VoterList extends PollPart {

    public String name;

    public double weight = 1;

    public List<VoterListMember> members = new ArrayList<>();

    public static class VoterListMember extends Member {

        public Instant invitationDate;

        @JsonIgnore
        public String permission;
    }
}
