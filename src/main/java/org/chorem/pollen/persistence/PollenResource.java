package org.chorem.pollen.persistence;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.Instant;

/**
 * An uploaded file with its metadata; content is hidden from annotation-aware JSON, but
 * PollenStore still writes it to disk.
 */
public class PollenResource extends PollenEntity {

    public String name;

    public String contentType;

    public long size;

    public String userId;

    public Instant createdDate;

    @JsonIgnore
    public byte[] content;

    @JsonIgnore
    public String permission;
}
