/*
 * Stores uploaded files as resources and manages user avatars and feedback mail. Uploads arrive
 * either as multipart files or as Base64 text, and both paths end in create, which enforces the
 * size limit, stamps the owner and creation time, and gives each resource a fresh random
 * permission token. The id and token go back to the caller as an EntityRef, and deleting the
 * resource later needs that token, the owning user or an administrator. Previews re-encode a
 * stored image as a PNG no larger than the configured size.
 */
package org.chorem.pollen.services;

import io.quarkus.mailer.Mail;
import io.quarkus.mailer.Mailer;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.NotFoundException;
import org.chorem.pollen.persistence.PollenResource;
import org.chorem.pollen.persistence.PollenStore;
import org.chorem.pollen.persistence.PollenUser;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.resteasy.reactive.multipart.FileUpload;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Base64;
import java.util.Objects;
import java.util.Optional;

import static org.chorem.pollen.services.UserService.isBlank;

@ApplicationScoped
public class ResourceService {

    @Inject
    PollenStore store;

    @Inject
    PollenSecurity security;

    @Inject
    Mailer mailer;

    @ConfigProperty(name = "pollen.resource-max-size")
    long resourceMaxSize;

    @ConfigProperty(name = "pollen.preview-size")
    int previewSize;

    @ConfigProperty(name = "pollen.feedback-email")
    String feedbackEmail;

    /**
     * Anonymous uploads are allowed; the resource then has no owning user.
     */
    public EntityRef createResource(FileUpload file) {
        PollenUser user = security.user();
        return ref(upload(file, user == null ? null : user.id));
    }

    public EntityRef createResource64(String name, String contentType, String content) {
        PollenUser user = security.user();
        byte[] bytes;
        try {
            // Null content decodes as an empty string, giving an empty resource; malformed Base64
            // is rejected with 400.
            bytes = Base64.getDecoder().decode(Objects.toString(content, ""));
        } catch (IllegalArgumentException e) {
            throw new BadRequestException();
        }
        return ref(create(name, contentType, bytes, user == null ? null : user.id));
    }

    public byte[] getPreview(PollenResource resource) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(resource.content));
            // Content that ImageIO cannot read as an image answers 404.
            if (image == null) {
                throw new NotFoundException();
            }
            // Scales the longer side down to previewSize and never enlarges: with previewSize 200,
            // an 800x400 image gets scale 0.25 and becomes 200x100, while a 100x50 image keeps
            // scale 1.
            double scale = Math.min(1, (double) previewSize / Math.max(image.getWidth(), image.getHeight()));
            // The one-pixel floor keeps very thin images drawable: a 1000x2 image at scale 0.2
            // would otherwise round its height to 0.
            int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
            BufferedImage preview = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = preview.createGraphics();
            graphics.drawImage(image, 0, 0, width, height, null);
            graphics.dispose();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ImageIO.write(preview, "png", output);
            return output.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void deleteResource(PollenResource resource) {
        PollenSecurity.check(security.hasPermission(resource.permission) || security.isUser(resource.userId)
                || security.isAdministrator());
        store.delete(resource);
    }

    /**
     * Only the user themself may do this; unlike avatar changes, administrators are not let
     * through.
     */
    public EntityRef createUserResource(PollenUser user, FileUpload file) {
        security.requireUser();
        PollenSecurity.check(security.isUser(user.id));
        return ref(upload(file, user.id));
    }

    public PollenUser setAvatar(PollenUser user, FileUpload file) {
        security.checkSelfOrAdministrator(user);
        // The new avatar is stored before the old one is removed, so a rejected upload leaves the
        // current avatar in place.
        PollenResource avatar = upload(file, user.id);
        removeAvatar(user);
        user.avatarId = avatar.id;
        return store.save(user);
    }

    public PollenResource getUserAvatar(PollenUser user) {
        return PollService.required(store.get(PollenResource.class, user.avatarId));
    }

    public void deleteUserAvatar(PollenUser user) {
        security.checkSelfOrAdministrator(user);
        removeAvatar(user);
        user.avatarId = null;
        store.save(user);
    }

    /**
     * A blank message answers 400; the sender's email is only copied into the mail body.
     */
    public void addFeedback(String email, String message) {
        if (isBlank(message)) {
            throw new BadRequestException();
        }
        mailer.send(Mail.withText(feedbackEmail, "Pollen feedback", "From: " + email + "\n\n" + message));
    }

    /**
     * Does nothing when the user has no avatar or the stored one is already gone.
     */
    private void removeAvatar(PollenUser user) {
        Optional.ofNullable(store.get(PollenResource.class, user.avatarId)).ifPresent(store::delete);
    }

    /**
     * A missing file part answers 400; the whole file is read into memory before create checks its
     * size.
     */
    private PollenResource upload(FileUpload file, String userId) {
        if (file == null) {
            throw new BadRequestException();
        }
        try {
            return create(file.fileName(), file.contentType(), Files.readAllBytes(file.uploadedFile()), userId);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private PollenResource create(String name, String contentType, byte[] content, String userId) {
        // The limit is inclusive: content of exactly resourceMaxSize bytes is accepted.
        if (content.length > resourceMaxSize) {
            throw new BadRequestException();
        }
        PollenResource resource = new PollenResource();
        resource.name = name;
        resource.contentType = contentType;
        resource.size = content.length;
        resource.content = content;
        resource.userId = userId;
        resource.createdDate = Instant.now();
        resource.permission = PollenSecurity.newToken();
        return store.save(resource);
    }

    private static EntityRef ref(PollenResource resource) {
        return new EntityRef(resource.id, resource.permission);
    }
}
