/*
 * Signs users in through OAuth 2 authorization-code providers that administrators configure as
 * LoginProvider records. getLoginProviderUrl builds the authorize redirect. After the redirect,
 * loginProvider or addUserCredential pass the code to userInfo, which trades it at tokenUrl for an
 * access token and reads the user-info document; its sub claim becomes the subject. A Credential
 * on PollenUser holding providerId and subject links an external account to a user, and linkedUser
 * finds the owner of that pair. One HttpClient serves all outgoing calls.
 */
package org.chorem.pollen.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.NotAuthorizedException;
import jakarta.ws.rs.NotFoundException;
import org.chorem.pollen.persistence.LoginProvider;
import org.chorem.pollen.persistence.PollenStore;
import org.chorem.pollen.persistence.PollenUser;
import org.chorem.pollen.persistence.PollenUser.Credential;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static org.chorem.pollen.services.UserService.isBlank;

@ApplicationScoped
public class LoginProviderService {

    private final HttpClient client = HttpClient.newHttpClient();

    @Inject
    PollenStore store;

    @Inject
    PollenSecurity security;

    @Inject
    UserService userService;

    @Inject
    ObjectMapper mapper;

    public List<LoginProvider> getAllLoginProviders() {
        security.checkAdministrator();
        return store.list(LoginProvider.class, provider -> true);
    }

    public List<Map<String, String>> getActiveLoginProviders() {
        // Active providers are exposed as id and name only, so URLs, client id and secret stay out
        // of these responses. A null name becomes an empty string.
        return active(provider -> true);
    }

    public List<Map<String, String>> getAvailableLoginProviders() {
        PollenUser user = security.requireUser();
        // Hides the providers the caller already holds a credential for.
        return active(provider -> user.credentials.stream().noneMatch(credential -> credential.providerId.equals(provider.id)));
    }

    public LoginProvider addLoginProvider(LoginProvider provider) {
        // Clears any id the client sent and reuses saveLoginProvider with the provider as its own
        // changes, so creation and editing share the same checks.
        provider.id = null;
        return saveLoginProvider(provider, provider);
    }

    public LoginProvider saveLoginProvider(LoginProvider provider, LoginProvider changes) {
        security.checkAdministrator();
        // The three endpoint URLs must be non-blank, while name and clientId may be empty.
        if (Stream.of(changes.authorizeUrl, changes.tokenUrl, changes.userInfoUrl).anyMatch(UserService::isBlank)) {
            throw new BadRequestException();
        }
        provider.name = changes.name;
        provider.authorizeUrl = changes.authorizeUrl;
        provider.tokenUrl = changes.tokenUrl;
        provider.userInfoUrl = changes.userInfoUrl;
        provider.clientId = changes.clientId;
        // A null clientSecret keeps the stored secret, so an edit may omit it. Any non-null value
        // replaces it.
        if (changes.clientSecret != null) {
            provider.clientSecret = changes.clientSecret;
        }
        provider.active = changes.active;
        return store.save(provider);
    }

    public void deleteLoginProvider(LoginProvider provider) {
        security.checkAdministrator();
        store.delete(provider);
    }

    public Map<String, String> getLoginProviderUrl(LoginProvider provider, String redirectUri, String state) {
        // Adds & when authorizeUrl already has a query and ? otherwise. So an authorizeUrl ending
        // in ?x=1 becomes ...?x=1&response_type=code&client_id=..., and each value is URL-encoded.
        return Map.of("url", provider.authorizeUrl + (provider.authorizeUrl.contains("?") ? "&" : "?")
                + "response_type=code&client_id=" + encode(provider.clientId) + "&redirect_uri=" + encode(redirectUri)
                + "&state=" + encode(state));
    }

    public Session loginProvider(LoginProvider provider, String code, String redirectUri) {
        JsonNode info = userInfo(provider, code, redirectUri);
        String subject = info.path("sub").asText();
        String email = info.path("email").asText();
        // An existing credential wins. Otherwise the provider must report email_verified and a
        // valid email. A user is reused only when that email is among their validated addresses;
        // otherwise a validated user is created from the name claim, defaulting to the email. The
        // credential is then linked.
        PollenUser user = linkedUser(provider, subject).orElseGet(() -> {
            PollenSecurity.check(info.path("email_verified").asBoolean() && UserService.isEmail(email));
            return link(userService.userByEmail(email)
                    .filter(found -> found.emailAddresses.stream()
                            .anyMatch(address -> address.validated && address.email.equals(email)))
                    .orElseGet(() -> userService.createValidatedUser(info.path("name").asText(email), email)), provider, subject);
        });
        return userService.createSession(user);
    }

    public PollenUser addUserCredential(String providerId, String code, String redirectUri) {
        PollenUser user = security.requireUser();
        LoginProvider provider = PollService.required(store.get(LoginProvider.class, providerId));
        String subject = userInfo(provider, code, redirectUri).path("sub").asText();
        Optional<PollenUser> linked = linkedUser(provider, subject);
        // Gives 409 when the external account is already linked to someone else. If it is linked
        // to the caller, the user is returned without a second credential being added.
        if (linked.isPresent() && !linked.get().id.equals(user.id)) {
            throw new ClientErrorException(409);
        }
        return linked.orElseGet(() -> link(user, provider, subject));
    }

    public void deleteUserCredential(String credentialId) {
        PollenUser user = security.requireUser();
        // removeIf searches only the caller's credentials, so an id belonging to another user
        // gives 404 just like an unknown one.
        if (!user.credentials.removeIf(credential -> credential.id.equals(credentialId))) {
            throw new NotFoundException();
        }
        store.save(user);
    }

    private List<Map<String, String>> active(Predicate<LoginProvider> filter) {
        return store.list(LoginProvider.class, provider -> provider.active && filter.test(provider)).stream()
                .map(provider -> Map.of("id", provider.id, "name", Optional.ofNullable(provider.name).orElse(""))).toList();
    }

    private Optional<PollenUser> linkedUser(LoginProvider provider, String subject) {
        // Scans every user. A pair linked twice returns whichever user the store lists first.
        return store.list(PollenUser.class, user -> user.credentials.stream().anyMatch(credential ->
                credential.providerId.equals(provider.id) && credential.subject.equals(subject))).stream().findFirst();
    }

    private PollenUser link(PollenUser user, LoginProvider provider, String subject) {
        Credential credential = new Credential();
        credential.id = PollenSecurity.newToken();
        credential.providerId = provider.id;
        credential.subject = subject;
        user.credentials.add(credential);
        return store.save(user);
    }

    private JsonNode userInfo(LoginProvider provider, String code, String redirectUri) {
        // The client secret travels in the form body, and blank values are sent as empty
        // parameters.
        String form = "grant_type=authorization_code&code=" + encode(code) + "&client_id=" + encode(provider.clientId)
                + "&client_secret=" + encode(provider.clientSecret) + "&redirect_uri=" + encode(redirectUri);
        String token = call(HttpRequest.newBuilder(URI.create(provider.tokenUrl))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build()).path("access_token").asText();
        JsonNode info = call(HttpRequest.newBuilder(URI.create(provider.userInfoUrl))
                .header("Authorization", "Bearer " + token).build());
        // A blank sub gives 401, so loginProvider and addUserCredential never receive an empty
        // subject to match or link.
        if (isBlank(info.path("sub").asText())) {
            throw new NotAuthorizedException("Bearer");
        }
        return info;
    }

    private JsonNode call(HttpRequest request) {
        try {
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            // Any status other than 200, from either endpoint, gives 401 with a Bearer challenge.
            if (response.statusCode() != 200) {
                throw new NotAuthorizedException("Bearer");
            }
            return mapper.readTree(response.body());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before failing, so callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        // Values that UserService.isBlank judges blank are sent as empty strings.
        return URLEncoder.encode(isBlank(value) ? "" : value, StandardCharsets.UTF_8);
    }
}
