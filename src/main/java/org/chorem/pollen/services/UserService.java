/*
 * Manages user accounts: sign-up, profile edits, email addresses confirmed through mailed links,
 * password login and recovery, sessions, and acceptance of the terms list read from /gtu.json.
 * Account-changing methods first call PollenSecurity for an access check, then change the
 * PollenUser and persist it through PollenStore. Passwords are stored as "salt$base64hash" strings
 * built by hash, and matches recomputes a candidate with the stored salt. A user may also hold a
 * lost-password hash; login accepts either hash and promotes the lost one when it is used. Apart
 * from createValidatedUser, adding or changing an address goes through setEmail, which clears
 * validation and mails a new token.
 */
package org.chorem.pollen.services;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.quarkus.mailer.Mail;
import io.quarkus.mailer.Mailer;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.NotAuthorizedException;
import jakarta.ws.rs.NotFoundException;
import org.chorem.pollen.persistence.PollenStore;
import org.chorem.pollen.persistence.PollenUser;
import org.chorem.pollen.persistence.PollenUser.EmailAddress;
import org.chorem.pollen.persistence.UserSession;
import org.eclipse.microprofile.config.inject.ConfigProperty;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

@ApplicationScoped
public class UserService {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /**
     * Salt prefix that makes hash(password, salt) use PBKDF2; a stored salt without it is hashed
     * with a single SHA-256 pass instead.
     */
    private static final String PBKDF2 = "pbkdf2:";

    @Inject
    PollenStore store;

    @Inject
    PollenSecurity security;

    @Inject
    Mailer mailer;

    @Inject
    ObjectMapper mapper;

    @ConfigProperty(name = "pollen.ui-url")
    String uiUrl;

    /**
     * Addresses that make a newly created account an administrator; when the property is absent,
     * nobody is promoted at creation.
     */
    @ConfigProperty(name = "pollen.admin-emails")
    Optional<List<String>> adminEmails;

    public static boolean isEmail(String email) {
        // Null gives false rather than an exception, so callers can pass unchecked input.
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    /**
     * Rejects a blank name or password first. The email is checked inside newEmailAddress, whose
     * setEmail call saves the user and mails the validation link, so the returned user is already
     * stored.
     */
    public PollenUser createUser(String name, String email, String password) {
        if (isBlank(name) || isBlank(password)) {
            throw new BadRequestException();
        }
        PollenUser user = newUser(name, email);
        user.password = hash(password);
        newEmailAddress(user, email);
        return user;
    }

    /**
     * Builds an account whose only address is already validated and default, without checkFree or
     * a validation mail. No password is set, so matches fails for it at login until lostPassword
     * has stored a lost-password hash.
     */
    public PollenUser createValidatedUser(String name, String email) {
        PollenUser user = newUser(name, email);
        EmailAddress address = new EmailAddress();
        address.id = PollenSecurity.newToken();
        address.email = email;
        address.validated = true;
        address.defaultAddress = true;
        user.emailAddresses.add(address);
        return store.save(user);
    }

    private PollenUser newUser(String name, String email) {
        PollenUser user = new PollenUser();
        user.name = name;
        // Administrator rights are decided once, at creation, by exact, case-sensitive comparison
        // of the given email with the configured list.
        user.administrator = adminEmails.orElse(List.of()).contains(email);
        user.createdDate = Instant.now();
        return user;
    }

    public List<PollenUser> getUsers(String search) {
        security.checkAdministrator();
        // A null search becomes the empty string, which every name contains, so all users are
        // returned. Matching is case-insensitive on the name and on each address.
        String text = search == null ? "" : search.toLowerCase();
        return store.list(PollenUser.class, user -> user.name.toLowerCase().contains(text)
                || user.emailAddresses.stream().anyMatch(address -> address.email.toLowerCase().contains(text)));
    }

    public PollenUser getUser(PollenUser user) {
        security.checkSelfOrAdministrator(user);
        return user;
    }

    public PollenUser editUser(PollenUser user, String name) {
        security.checkSelfOrAdministrator(user);
        if (isBlank(name)) {
            throw new BadRequestException();
        }
        user.name = name;
        return store.save(user);
    }

    public void deleteUser(PollenUser user) {
        security.checkSelfOrAdministrator(user);
        // Sessions only reference the user by id, so they are found by scanning for that id and
        // deleted before the user; otherwise they would outlive the account.
        store.list(UserSession.class, session -> user.id.equals(session.userId)).forEach(store::delete);
        store.delete(user);
    }

    public void changePassword(PollenUser user, String oldPassword, String newPassword) {
        security.requireUser();
        // Passes security.isUser for this account together with the old password matching the
        // stored hash to PollenSecurity.check; a null stored password never matches.
        PollenSecurity.check(security.isUser(user.id) && matches(user.password, oldPassword));
        if (isBlank(newPassword)) {
            throw new BadRequestException();
        }
        user.password = hash(newPassword);
        store.save(user);
    }

    public EmailAddress addEmailAddress(PollenUser user, String email) {
        security.checkSelfOrAdministrator(user);
        return newEmailAddress(user, email);
    }

    private EmailAddress newEmailAddress(PollenUser user, String email) {
        checkFree(email);
        EmailAddress address = new EmailAddress();
        address.id = PollenSecurity.newToken();
        // The first address a user gets becomes the default; later ones start as non-default.
        address.defaultAddress = user.emailAddresses.isEmpty();
        // Added to the user before setEmail runs, so the save inside setEmail persists the new
        // address.
        user.emailAddresses.add(address);
        return setEmail(user, address, email);
    }

    public EmailAddress saveEmailAddress(PollenUser user, String emailAddressId, String email) {
        security.checkSelfOrAdministrator(user);
        EmailAddress address = emailAddress(user, emailAddressId);
        // checkFree also counts this user's own addresses, so saving an address with the email it
        // already has gives 409.
        checkFree(email);
        return setEmail(user, address, email);
    }

    public void removeEmailAddress(PollenUser user, String emailAddressId) {
        security.checkSelfOrAdministrator(user);
        EmailAddress address = emailAddress(user, emailAddressId);
        // The default address cannot be removed (409); the default must first be moved with
        // setDefaultEmailAddress.
        if (address.defaultAddress) {
            throw new ClientErrorException(409);
        }
        user.emailAddresses.remove(address);
        store.save(user);
    }

    public PollenUser setDefaultEmailAddress(PollenUser user, String emailAddressId) {
        security.checkSelfOrAdministrator(user);
        EmailAddress address = emailAddress(user, emailAddressId);
        // Only a validated address may become the default.
        if (!address.validated) {
            throw new ClientErrorException(409);
        }
        // Reference comparison sets the flag on exactly the chosen address and clears it on every
        // other, leaving one default per user.
        user.emailAddresses.forEach(other -> other.defaultAddress = other == address);
        return store.save(user);
    }

    public EmailAddress validateUserEmail(PollenUser user, String emailAddressId, String token) {
        EmailAddress address = emailAddress(user, emailAddressId);
        // The mailed token stands in for a session check. Because the token is cleared below, a
        // second use of the same link compares against null and fails.
        PollenSecurity.check(token != null && token.equals(address.validationToken));
        address.validated = true;
        address.validationToken = null;
        store.save(user);
        return address;
    }

    public Session login(String email, String password) {
        PollenUser user = userByEmail(email).orElseThrow(() -> new NotAuthorizedException("Bearer"));
        // lost is true when the main password does not match; the lost-password hash must then
        // match, or the call ends with a Bearer challenge.
        boolean lost = !matches(user.password, password);
        if (lost && !matches(user.lostPassword, password)) {
            throw new NotAuthorizedException("Bearer");
        }
        // The address used to log in must itself be validated, whatever the state of the user's
        // other addresses. The check runs before promotion, so a refused login changes nothing.
        if (!address(user, email).validated) {
            throw new ForbiddenException();
        }
        // Example: after lostPassword, the mailed 12 characters fail against user.password but
        // match lostPassword, so that hash becomes the main password and the old password stops
        // working.
        if (lost) {
            user.password = user.lostPassword;
            user.lostPassword = null;
            store.save(user);
        }
        return createSession(user);
    }

    public Session createSession(PollenUser user) {
        UserSession session = new UserSession();
        // The new token is both the stored session's id and the value returned in Session.
        session.id = PollenSecurity.newToken();
        session.userId = user.id;
        session.createdDate = Instant.now();
        store.save(session);
        return new Session(session.id, user);
    }

    public void logout() {
        // Deletes the caller's current session; without one the call answers 401 with a Bearer
        // challenge.
        store.delete(security.session().orElseThrow(() -> new NotAuthorizedException("Bearer")));
    }

    public void lostPassword(String email) {
        PollenUser user = userByEmail(email).orElseThrow(NotFoundException::new);
        // The temporary password is the first 12 characters of a fresh token. Only its hash is
        // stored, in lostPassword, so the current password keeps working until the temporary one
        // is used at login.
        String password = PollenSecurity.newToken().substring(0, 12);
        user.lostPassword = hash(password);
        store.save(user);
        mailer.send(Mail.withText(email, "Pollen: your new password", "Your new Pollen password: " + password));
    }

    public void resendValidation(String email) {
        PollenUser user = userByEmail(email).orElseThrow(NotFoundException::new);
        EmailAddress address = address(user, email);
        // Already-validated addresses get 409 instead of a new mail.
        if (address.validated) {
            throw new ClientErrorException(409);
        }
        sendValidation(user, address);
    }

    /**
     * Exact, case-sensitive comparison, unlike getUsers, returning the first matching user in the
     * order store.list gives.
     */
    public Optional<PollenUser> userByEmail(String email) {
        return store.list(PollenUser.class, user -> user.emailAddresses.stream()
                .anyMatch(address -> address.email.equals(email))).stream().findFirst();
    }

    public List<Map<String, Object>> getGtus() {
        // The resource is read and parsed again on every call; an IOException becomes an
        // IllegalStateException.
        try (InputStream input = getClass().getResourceAsStream("/gtu.json")) {
            return mapper.readValue(input, new TypeReference<>() {
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Map<String, Object> getGtu(String gtuId) {
        // Each terms entry must carry an "id" key, since get("id") is dereferenced for every entry
        // compared.
        return PollService.find(getGtus(), gtu -> gtu.get("id").equals(gtuId));
    }

    public boolean isGtu() {
        // True only when the signed-in user accepted the latest entry; accepting an older entry
        // gives false.
        return latestGtuId().equals(security.requireUser().gtuId);
    }

    public void validateGtu() {
        PollenUser user = security.requireUser();
        user.gtuId = latestGtuId();
        user.gtuDate = Instant.now();
        store.save(user);
    }

    private String latestGtuId() {
        List<Map<String, Object>> gtus = getGtus();
        // The last entry of /gtu.json is the current one: with entries whose ids are v1 then v2,
        // the result is v2. An empty list makes get(-1) throw.
        return (String) gtus.get(gtus.size() - 1).get("id");
    }

    /**
     * Answers 400 for a malformed address and 409 when any user, including the caller, already
     * holds it.
     */
    private void checkFree(String email) {
        if (!isEmail(email)) {
            throw new BadRequestException();
        }
        if (userByEmail(email).isPresent()) {
            throw new ClientErrorException(409);
        }
    }

    private EmailAddress setEmail(PollenUser user, EmailAddress address, String email) {
        // Every change clears validation, including on the default address, and issues a new
        // token. The user is saved before the mail goes out, so the link carries a persisted
        // token.
        address.email = email;
        address.validated = false;
        address.validationToken = PollenSecurity.newToken();
        store.save(user);
        sendValidation(user, address);
        return address;
    }

    private void sendValidation(PollenUser user, EmailAddress address) {
        // The link has the form uiUrl/users/{userId}/emails/{addressId}/validate?token={token},
        // matching the arguments validateUserEmail takes.
        mailer.send(Mail.withText(address.email, "Pollen: validate your address",
                "Validate your address: " + uiUrl + "/users/" + user.id + "/emails/" + address.id
                        + "/validate?token=" + address.validationToken));
    }

    private static EmailAddress emailAddress(PollenUser user, String emailAddressId) {
        return PollService.find(user.emailAddresses, address -> address.id.equals(emailAddressId));
    }

    private static EmailAddress address(PollenUser user, String email) {
        // Throws NoSuchElementException when absent; login and resendValidation call it only after
        // userByEmail found a user with this exact email.
        return user.emailAddresses.stream().filter(address -> address.email.equals(email)).findFirst().orElseThrow();
    }

    /**
     * A null stored hash or a null candidate never matches.
     */
    private static boolean matches(String hash, String password) {
        if (hash == null || password == null) {
            return false;
        }
        // Everything before the first '$', prefix included, is the salt. Base64 never produces
        // '$', so the first '$' is always the separator, and rehashing a correct password
        // reproduces the whole stored string.
        String salt = hash.substring(0, hash.indexOf('$'));
        return hash.equals(hash(password, salt));
    }

    private static String hash(String password) {
        // 16 random bytes, Base64-encoded to 24 characters behind the prefix.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hash(password, PBKDF2 + Base64.getEncoder().encodeToString(salt));
    }

    private static String hash(String password, String salt) {
        try {
            byte[] hash;
            if (salt.startsWith(PBKDF2)) {
                // PBKDF2-HMAC-SHA256 with 600000 iterations and a 256-bit output. The salt input
                // is the UTF-8 bytes of the whole prefixed string, not the raw random bytes.
                hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(),
                        salt.getBytes(StandardCharsets.UTF_8), 600000, 256)).getEncoded();
            } else {
                // Salt bytes are fed first, then the password bytes, into one SHA-256 digest.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(salt.getBytes(StandardCharsets.UTF_8));
                hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
            }
            // Example shape: "pbkdf2:" plus 24 salt characters, then '$', then 44 characters for
            // the 32-byte hash.
            return salt + "$" + Base64.getEncoder().encodeToString(hash);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
