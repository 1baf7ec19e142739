/*
 * Persisted user account holding a display name, an administrator flag, email addresses with
 * validation state, avatar and gtu references, and external login credentials. Password fields and
 * email validation tokens carry JsonIgnore, so Jackson leaves them out of serialized users.
 */
package org.chorem.pollen.persistence;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class PollenUser extends PollenEntity {

    public String name;

    public boolean administrator;

    public List<EmailAddress> emailAddresses = new ArrayList<>();

    public String avatarId;

    public String gtuId;

    public Instant gtuDate;

    public List<Credential> credentials = new ArrayList<>();

    public Instant createdDate;

    @JsonIgnore
    public String password;

    @JsonIgnore
    public String lostPassword;

    public static class EmailAddress {

        public String id;

        public String email;

        public boolean validated;

        public boolean defaultAddress;

        @JsonIgnore
        public String validationToken;
    }

    public static class Credential {

        public String id;

        /**
         * providerId and subject together identify an external account, and LoginProviderService
         * finds users by this pair.
         */
        public String providerId;

        public String subject;
    }
}
