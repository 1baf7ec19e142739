/*
 * Lets JAX-RS resource methods take PollenEntity subclasses as parameters by turning the incoming
 * id string into the stored entity through PollenStore.
 */
package org.chorem.pollen.rest.api.converter;

import jakarta.inject.Inject;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;
import jakarta.ws.rs.ext.Provider;
import org.chorem.pollen.persistence.PollenEntity;
import org.chorem.pollen.persistence.PollenStore;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Optional;

@Provider
public class PollenConverterProvider implements ParamConverterProvider {

    @Inject
    PollenStore store;

    @Override
    public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
        // Returning null tells JAX-RS that this provider does not handle the type, so other
        // converters are tried.
        if (!PollenEntity.class.isAssignableFrom(rawType)) {
            return null;
        }
        return new ParamConverter<>() {
            @Override
            public T fromString(String id) {
                // An unknown id makes store.get return null, which becomes a NotFoundException and
                // so a 404 before the resource method runs.
                return Optional.ofNullable(store.get(rawType.asSubclass(PollenEntity.class), id))
                        .map(rawType::cast).orElseThrow(NotFoundException::new);
            }

            @Override
            public String toString(T entity) {
                return ((PollenEntity) entity).id;
            }
        };
    }
}
