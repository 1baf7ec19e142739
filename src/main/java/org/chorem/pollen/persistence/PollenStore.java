/*
 * Keeps each PollenEntity type in memory as an id-keyed map, and mirrors that map to a JSON file
 * when a data directory is configured. A map is loaded on first access and rewritten whole after
 * each save or delete, under one lock shared by get, list, save and delete. Its mapper ignores
 * Jackson annotations, so fields hidden from API JSON are still stored and copied.
 */
package org.chorem.pollen.persistence;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.enterprise.context.ApplicationScoped;
import org.eclipse.microprofile.config.inject.ConfigProperty;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

@ApplicationScoped
public class PollenStore {

    private final ObjectMapper mapper;

    /**
     * Empty when pollen.data-dir is unset; then nothing is read from or written to disk.
     */
    private final Optional<Path> dataDir;

    /**
     * Keyed by runtime class, so an entity is found only through the exact class it was saved
     * with.
     */
    private final Map<Class<?>, Map<String, PollenEntity>> entities = new HashMap<>();

    public PollenStore(ObjectMapper mapper, @ConfigProperty(name = "pollen.data-dir") Optional<String> dataDir) {
        // Copying leaves the injected mapper untouched.
        this.mapper = mapper.copy().configure(MapperFeature.USE_ANNOTATIONS, false);
        this.dataDir = dataDir.map(Path::of);
    }

    public synchronized <E extends PollenEntity> E get(Class<E> type, String id) {
        return type.cast(entities(type).get(id));
    }

    public synchronized <E extends PollenEntity> List<E> list(Class<E> type, Predicate<E> predicate) {
        return entities(type).values().stream().map(type::cast).filter(predicate).toList();
    }

    public synchronized <E extends PollenEntity> E save(E entity) {
        // The instance is stored by reference, so later edits to this object change the cache but
        // reach disk only on the next save or delete of its type.
        if (entity.id == null) {
            entity.id = UUID.randomUUID().toString();
        }
        entities(entity.getClass()).put(entity.id, entity);
        write(entity.getClass());
        return entity;
    }

    public synchronized void delete(PollenEntity entity) {
        entities(entity.getClass()).remove(entity.id);
        write(entity.getClass());
    }

    public <E> E copy(E entity) {
        // Not synchronized; converts the entity through the annotation-blind mapper into its own
        // runtime class.
        return mapper.convertValue(entity, (Class<E>) entity.getClass());
    }

    private Map<String, PollenEntity> entities(Class<?> type) {
        // If reading throws, computeIfAbsent records no entry, so the next access retries the
        // file.
        return entities.computeIfAbsent(type, t -> {
            Optional<Path> file = file(t).filter(Files::exists);
            if (file.isEmpty()) {
                return new LinkedHashMap<>();
            }
            try {
                return mapper.readValue(file.get().toFile(),
                        mapper.getTypeFactory().constructMapType(LinkedHashMap.class, String.class, t));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private void write(Class<?> type) {
        file(type).ifPresent(file -> {
            try {
                Files.createDirectories(file.getParent());
                mapper.writeValue(file.toFile(), entities.get(type));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private Optional<Path> file(Class<?> type) {
        // For a Poll this resolves to Poll.json inside the data directory.
        return dataDir.map(dir -> dir.resolve(type.getSimpleName() + ".json"));
    }
}
