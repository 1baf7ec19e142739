/*
 * Builds the server's table of built-in body writers and readers and stores it in the
 * StartupContext as a Serialisers object under the key "proxykey330". deploy creates a two-slot
 * array and calls deploy_0, then deploy_1. deploy_0 creates the Serialisers and then handles one
 * entry at a time. For each entry it asks the recorder for a BeanFactory from a provider class
 * name and the BeanContainer under "proxykey126", stores the factory under a fresh key, then
 * builds a ResourceWriter or ResourceReader for one Java type name and registers it. The last
 * reader is only begun in deploy_0; it and the recorder pass through the array so deploy_1 can
 * finish it.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.resteasy.reactive.common.runtime.ResteasyReactiveCommonRecorder;
import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import jakarta.ws.rs.RuntimeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jboss.resteasy.reactive.common.core.Serialisers;
import org.jboss.resteasy.reactive.common.model.ResourceReader;
import org.jboss.resteasy.reactive.common.model.ResourceWriter;
import org.jboss.resteasy.reactive.spi.BeanFactory;

/**
 * Has no fields, so every value shared between steps lives in the StartupContext or in the array
 * made inside deploy. Calling deploy again builds a new recorder and a new Serialisers rather than
 * reusing the earlier ones.
 */
public class ResteasyReactiveProcessor$serverSerializers1997124575  implements StartupTask  {

    /**
     * deploy_0 must run before deploy_1. deploy_1 reads the reader and recorder that deploy_0
     * leaves in os[0] and os[1], and the factory it stored under proxykey367. Swapping the two
     * calls would leave both slots null, and deploy_1 would fail at reader.setConstraint with a
     * NullPointerException.
     */
    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyReactiveProcessor.serverSerializers");
        // One array is created here and passed to both phases. Its length of two matches the two
        // slots that deploy_0 fills and deploy_1 reads.
        Object[] os = $quarkus$createArray();
        deploy_0(context, os);
        deploy_1(context, os);
    }

    /**
     * Registers every entry except the last reader. Each entry takes two blocks. The first builds
     * a BeanFactory and puts it under a new key, proxykey332 through proxykey367. The second reads
     * that key back, fills a writer or reader, and registers it on the Serialisers under
     * proxykey330. No key is reused, so each entry gets its own factory even when the provider
     * class repeats. ServerStringMessageBodyHandler, for example, is requested six times.
     */
    public void deploy_0(StartupContext context, Object[] os) {
        // A single recorder serves every registration here and the one in deploy_1, which receives
        // this same instance through os[1].
        ResteasyReactiveRecorder recorder = new ResteasyReactiveRecorder();
        // Declared without a value and assigned inside the first Jackson writer block. Java's
        // definite-assignment rule requires every later use to come after that block, so moving a
        // JSON entry above it would not compile.
        List<String> jsonMediaTypes;
        {
            // The Serialisers is created and published under proxykey330 before any registration.
            // Every later block, including the one in deploy_1, fetches it back by that key
            // instead of holding a local reference.
            Serialisers serialisers = recorder.createServerSerialisers();
            context.putValue("proxykey330", serialisers);
        }
        {
            // A BeanContainer must already be in the context under proxykey126 when this task
            // runs. If the stored value has another type, the cast throws ClassCastException,
            // which propagates out of deploy.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            // The provider is named by a string, not a class literal, so the compiler does not
            // check the name. The recorder combines the name with the container to produce the
            // factory used by the writer in the next block.
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.vertx.serializers.ServerVertxBufferMessageBodyWriter"
            , beanContainer);
            // The key written here and the key read in the next block's setFactory call must be
            // the same string, proxykey332 in this case. A mismatch would attach a different
            // factory or none.
            context.putValue("proxykey332", factory);
        }
        {
            // A ResourceWriter is built per Java type. The same pattern repeats for every writer
            // below. Only the factory key, the media list, the target type name and whether a
            // SERVER constraint is applied change.
            ResourceWriter writer = new ResourceWriter();
            // Every entry in this task is marked built-in. For the last reader, this flag is the
            // only setter applied before the handoff to deploy_1.
            writer.setBuiltin(true);
            // RuntimeType.valueOf is the enum's valueOf, so the text must match a constant name
            // exactly. "SERVER" yields RuntimeType.SERVER, while "server" would throw
            // IllegalArgumentException during startup.
            writer.setConstraint(RuntimeType.valueOf("SERVER"));
            writer.setFactory((BeanFactory) context.getValue("proxykey332"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            // Every entry in this task gets the same priority of 5000, so priority alone never
            // ranks one of these entries above another.
            writer.setPriority(5000);
            // The Serialisers is looked up again because each block has its own scope. It is then
            // passed to registerWriter along with the Buffer type name and the finished writer.
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "io.vertx.core.buffer.Buffer", writer);
        }
        {
            // Same factory-then-writer pair as above, for the Mutiny Buffer type name. Its factory
            // goes under proxykey333.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.vertx.serializers.ServerMutinyBufferMessageBodyWriter"
            , beanContainer);
            context.putValue("proxykey333", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setConstraint(RuntimeType.valueOf("SERVER"));
            // Reads back proxykey333, the key written in the block just above. Pointing it at
            // another key would attach a different provider's factory.
            writer.setFactory((BeanFactory) context.getValue("proxykey333"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "io.vertx.mutiny.core.buffer.Buffer", writer);
        }
        {
            // Writer pair for io.vertx.core.file.AsyncFile under proxykey334. Like the Buffer
            // entries, it carries the SERVER constraint and the wildcard media list.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.vertx.serializers.ServerVertxAsyncFileMessageBodyWriter"
            , beanContainer);
            context.putValue("proxykey334", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setConstraint(RuntimeType.valueOf("SERVER"));
            writer.setFactory((BeanFactory) context.getValue("proxykey334"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "io.vertx.core.file.AsyncFile", writer);
        }
        {
            // Writer pair for the Mutiny AsyncFile type under proxykey335, built the same way as
            // the Vert.x AsyncFile entry just above.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.vertx.serializers.ServerMutinyAsyncFileMessageBodyWriter"
            , beanContainer);
            context.putValue("proxykey335", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setConstraint(RuntimeType.valueOf("SERVER"));
            writer.setFactory((BeanFactory) context.getValue("proxykey335"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "io.vertx.mutiny.core.file.AsyncFile", writer);
        }
        {
            // Factory for the Jackson writer. Its writer block is the one that builds
            // jsonMediaTypes, so this pair has to stay ahead of every other JSON entry.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.FullyFeaturedServerJacksonMessageBodyWriter"
            , beanContainer);
            context.putValue("proxykey336", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setConstraint(RuntimeType.valueOf("SERVER"));
            writer.setFactory((BeanFactory) context.getValue("proxykey336"));
            // the same JSON media type list is shared by all JSON readers and writers below
            jsonMediaTypes = new ArrayList<>(3);
            // Three entries in this order: application/json, application/x-ndjson and
            // application/stream+json. The list's initial capacity of 3 matches exactly these
            // three.
            jsonMediaTypes.add("application/json");
            jsonMediaTypes.add("application/x-ndjson");
            jsonMediaTypes.add("application/stream+json");
            // The writer receives the list instance itself. The later JSON writers and readers
            // pass the same reference, so six entries share one ArrayList object.
            writer.setMediaTypeStrings(jsonMediaTypes);
            writer.setPriority(5000);
            // Registered for java.lang.Object, the broadest type name. Three more java.lang.Object
            // entries follow with other media lists: a wildcard writer, a JSON reader and the
            // text/plain reader finished in deploy_1.
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.lang.Object", writer);
        }
        {
            // Writer pair for io.vertx.core.json.JsonArray under proxykey337, again with the
            // SERVER constraint.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonArrayMessageBodyWriter"
            , beanContainer);
            context.putValue("proxykey337", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setConstraint(RuntimeType.valueOf("SERVER"));
            writer.setFactory((BeanFactory) context.getValue("proxykey337"));
            // Reuses jsonMediaTypes instead of building a new list, so JsonArray writes accept the
            // same three JSON types as the Object writer.
            writer.setMediaTypeStrings(jsonMediaTypes);
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "io.vertx.core.json.JsonArray", writer);
        }
        {
            // Writer pair for io.vertx.core.json.JsonObject under proxykey338. It mirrors the
            // JsonArray pair, including the shared JSON list.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonObjectMessageBodyWriter"
            , beanContainer);
            context.putValue("proxykey338", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setConstraint(RuntimeType.valueOf("SERVER"));
            writer.setFactory((BeanFactory) context.getValue("proxykey338"));
            writer.setMediaTypeStrings(jsonMediaTypes);
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "io.vertx.core.json.JsonObject", writer);
        }
        {
            // Readers start here. The pairs switch to ResourceReader and registerReader.
            // java.nio.file.Path is read through QuarkusServerPathBodyHandler, while Path writes
            // further down use ServerPathBodyHandler.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.server.runtime.QuarkusServerPathBodyHandler"
            , beanContainer);
            context.putValue("proxykey339", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            // Readers use the same setters as writers. This one keeps the SERVER constraint, as do
            // the three JSON readers that follow.
            reader.setConstraint(RuntimeType.valueOf("SERVER"));
            reader.setFactory((BeanFactory) context.getValue("proxykey339"));
            reader.setMediaTypeStrings(Collections.singletonList("*/*"));
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.nio.file.Path", reader);
        }
        {
            // Factory for the Jackson reader under proxykey340. It pairs with the Jackson writer
            // above for the same java.lang.Object type name.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.FullyFeaturedServerJacksonMessageBodyReader"
            , beanContainer);
            context.putValue("proxykey340", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setConstraint(RuntimeType.valueOf("SERVER"));
            reader.setFactory((BeanFactory) context.getValue("proxykey340"));
            // This java.lang.Object reader accepts only the shared JSON list. The text/plain
            // reader for java.lang.Object is the one finished in deploy_1.
            reader.setMediaTypeStrings(jsonMediaTypes);
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.lang.Object", reader);
        }
        {
            // Reader pair for JsonArray under proxykey341, using the same shared JSON list and
            // SERVER constraint.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonArrayMessageBodyReader"
            , beanContainer);
            context.putValue("proxykey341", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setConstraint(RuntimeType.valueOf("SERVER"));
            reader.setFactory((BeanFactory) context.getValue("proxykey341"));
            reader.setMediaTypeStrings(jsonMediaTypes);
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "io.vertx.core.json.JsonArray", reader);
        }
        {
            // Reader pair for JsonObject under proxykey342. It is the last entry in this task to
            // reference jsonMediaTypes.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonObjectMessageBodyReader"
            , beanContainer);
            context.putValue("proxykey342", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setConstraint(RuntimeType.valueOf("SERVER"));
            reader.setFactory((BeanFactory) context.getValue("proxykey342"));
            reader.setMediaTypeStrings(jsonMediaTypes);
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "io.vertx.core.json.JsonObject", reader);
        }
        {
            // From here down to the end of deploy_0, setConstraint is never called, so these
            // entries carry no constraint set by this code. The final reader in deploy_1 does set
            // one.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey343", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey343"));
            writer.setMediaTypeStrings(Collections.singletonList("text/plain"));
            writer.setPriority(5000);
            // Registered for java.lang.String with text/plain. The next four pairs reuse the same
            // provider class for Number, Boolean, Character and Object, each with its own factory
            // and key.
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.lang.String", writer);
        }
        {
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            // A second factory for ServerStringMessageBodyHandler, under proxykey344. It is
            // separate from the one under proxykey343 even though the class name is identical.
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey344", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey344"));
            writer.setMediaTypeStrings(Collections.singletonList("text/plain"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.lang.Number", writer);
        }
        {
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey345", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey345"));
            writer.setMediaTypeStrings(Collections.singletonList("text/plain"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.lang.Boolean", writer);
        }
        {
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey346", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey346"));
            writer.setMediaTypeStrings(Collections.singletonList("text/plain"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.lang.Character", writer);
        }
        {
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            // The fifth String-handler writer, for java.lang.Object, under proxykey347.
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey347", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey347"));
            // This is the only one of the five String-handler writers not limited to text/plain:
            // it accepts the wildcard.
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.lang.Object", writer);
        }
        {
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerCharArrayMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey348", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey348"));
            writer.setMediaTypeStrings(Collections.singletonList("text/plain"));
            writer.setPriority(5000);
            // "[C" is the name Class.getName returns for char[], so this writer targets char
            // arrays, limited to text/plain.
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "[C", writer);
        }
        {
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerByteArrayMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey349", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey349"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            // "[B" is the Class.getName form of byte[]. Unlike the char[] writer, this one accepts
            // the wildcard media type.
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "[B", writer);
        }
        {
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerFormUrlEncodedProvider"
            , beanContainer);
            context.putValue("proxykey350", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey350"));
            // The MultivaluedMap writer is the only entry here limited to
            // application/x-www-form-urlencoded.
            writer.setMediaTypeStrings(Collections.singletonList("application/x-www-form-urlencoded"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "jakarta.ws.rs.core.MultivaluedMap", writer);
        }
        {
            // InputStream writer factory under proxykey351. The InputStream reader later gets a
            // separate factory for the same class under proxykey363.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerInputStreamMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey351", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey351"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.io.InputStream", writer);
        }
        {
            // Writer pair for jakarta.ws.rs.core.StreamingOutput under proxykey352, with the
            // wildcard media list.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.StreamingOutputMessageBodyWriter"
            , beanContainer);
            context.putValue("proxykey352", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey352"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "jakarta.ws.rs.core.StreamingOutput", writer);
        }
        {
            // Writer pair for java.io.Reader. The reader side of the same provider is built again
            // under proxykey364.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerReaderBodyHandler"
            , beanContainer);
            context.putValue("proxykey353", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey353"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.io.Reader", writer);
        }
        {
            // java.io.File is written through ServerFileBodyHandler, while the File reader below
            // uses QuarkusServerFileBodyHandler.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerFileBodyHandler"
            , beanContainer);
            context.putValue("proxykey354", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey354"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.io.File", writer);
        }
        {
            // Writer pair for org.jboss.resteasy.reactive.FilePart under proxykey355.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerFilePartBodyHandler"
            , beanContainer);
            context.putValue("proxykey355", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey355"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "org.jboss.resteasy.reactive.FilePart", writer);
        }
        {
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.core.multipart.MultipartMessageBodyWriter"
            , beanContainer);
            context.putValue("proxykey356", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey356"));
            // Limited to multipart/form-data and registered for MultipartFormDataOutput. It is the
            // only entry here with that media type.
            writer.setMediaTypeStrings(Collections.singletonList("multipart/form-data"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "org.jboss.resteasy.reactive.server.multipart.MultipartFormDataOutput", writer);
        }
        {
            // Path writer under proxykey357. It has no constraint, unlike the Path reader
            // registered earlier with SERVER.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerPathBodyHandler"
            , beanContainer);
            context.putValue("proxykey357", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey357"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "java.nio.file.Path", writer);
        }
        {
            // Writer pair for org.jboss.resteasy.reactive.PathPart under proxykey358, with the
            // wildcard media list.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerPathPartBodyHandler"
            , beanContainer);
            context.putValue("proxykey358", factory);
        }
        {
            ResourceWriter writer = new ResourceWriter();
            writer.setBuiltin(true);
            writer.setFactory((BeanFactory) context.getValue("proxykey358"));
            writer.setMediaTypeStrings(Collections.singletonList("*/*"));
            writer.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerWriter(serialisers, "org.jboss.resteasy.reactive.PathPart", writer);
        }
        {
            // The String provider's reader gets a sixth factory, proxykey359. It accepts the
            // wildcard, whereas the String writer was limited to text/plain.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey359", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setFactory((BeanFactory) context.getValue("proxykey359"));
            reader.setMediaTypeStrings(Collections.singletonList("*/*"));
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.lang.String", reader);
        }
        {
            // Boolean is read through ServerBooleanMessageBodyHandler, not the String provider
            // used by the Boolean writer. The reader is limited to text/plain.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerBooleanMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey360", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setFactory((BeanFactory) context.getValue("proxykey360"));
            reader.setMediaTypeStrings(Collections.singletonList("text/plain"));
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.lang.Boolean", reader);
        }
        {
            // Character reads use ServerCharacterMessageBodyHandler under proxykey361, also
            // limited to text/plain.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerCharacterMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey361", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setFactory((BeanFactory) context.getValue("proxykey361"));
            reader.setMediaTypeStrings(Collections.singletonList("text/plain"));
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.lang.Character", reader);
        }
        {
            // Number reads use ServerNumberMessageBodyHandler under proxykey362, again differing
            // from the Number writer's provider.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerNumberMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey362", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setFactory((BeanFactory) context.getValue("proxykey362"));
            reader.setMediaTypeStrings(Collections.singletonList("text/plain"));
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.lang.Number", reader);
        }
        {
            // Reader pair for java.io.InputStream under proxykey363, with the wildcard media list.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerInputStreamMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey363", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setFactory((BeanFactory) context.getValue("proxykey363"));
            reader.setMediaTypeStrings(Collections.singletonList("*/*"));
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.io.InputStream", reader);
        }
        {
            // Reader pair for java.io.Reader under proxykey364, separate from the writer factory
            // under proxykey353.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerReaderBodyHandler"
            , beanContainer);
            context.putValue("proxykey364", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setFactory((BeanFactory) context.getValue("proxykey364"));
            reader.setMediaTypeStrings(Collections.singletonList("*/*"));
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.io.Reader", reader);
        }
        {
            // File reader factory under proxykey365, built from QuarkusServerFileBodyHandler.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("io.quarkus.resteasy.reactive.server.runtime.QuarkusServerFileBodyHandler"
            , beanContainer);
            context.putValue("proxykey365", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setFactory((BeanFactory) context.getValue("proxykey365"));
            reader.setMediaTypeStrings(Collections.singletonList("*/*"));
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.io.File", reader);
        }
        {
            // Reader for byte[] ("[B") under proxykey366. It uses the same provider class as the
            // byte[] writer but its own factory.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerByteArrayMessageBodyHandler"
            , beanContainer);
            context.putValue("proxykey366", factory);
        }
        {
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            reader.setFactory((BeanFactory) context.getValue("proxykey366"));
            reader.setMediaTypeStrings(Collections.singletonList("*/*"));
            reader.setPriority(5000);
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "[B", reader);
        }
        {
            // The factory for the final reader is stored here in deploy_0. The reader that uses it
            // is completed in deploy_1, which reads proxykey367 back from the context.
            BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey126");
            BeanFactory factory = ((ResteasyReactiveCommonRecorder) recorder).factory("org.jboss.resteasy.reactive.server.providers.serialisers.ServerDefaultTextPlainBodyHandler"
            , beanContainer);
            context.putValue("proxykey367", factory);
        }
        {
            // Only builtin is set before the handoff. Constraint, factory, media list and priority
            // are all applied in deploy_1, so the reader stays incomplete until that method runs.
            ResourceReader reader = new ResourceReader();
            reader.setBuiltin(true);
            // the reader and the recorder are handed over to deploy_1 through the shared array
            os[0] = reader;

            // The recorder is passed in os[1] because deploy_1 cannot reach this local variable
            // any other way. It is the same instance used for every registration above.
            os[1] = recorder;
        }
    }

    /**
     * Second phase: completes and registers the last reader. It relies on deploy_0 having filled
     * both array slots and the keys proxykey367 and proxykey330. On a fresh array it would fail at
     * reader.setConstraint with a NullPointerException.
     */
    public void deploy_1(StartupContext context, Object[] os) {
        {
            // The casts must match deploy_0's layout: a ResourceReader in slot 0 and the recorder
            // in slot 1. Swapping the slots would throw ClassCastException.
            ResourceReader reader = (ResourceReader) os[0];
            ResteasyReactiveRecorder recorder = (ResteasyReactiveRecorder) os[1];

            // This last reader carries the SERVER constraint. The text readers registered after
            // the JSON ones in deploy_0 do not.
            reader.setConstraint(RuntimeType.valueOf("SERVER"));
            reader.setFactory((BeanFactory) context.getValue("proxykey367"));
            // Limited to text/plain. Together with the JSON reader, this gives java.lang.Object
            // two readers with different media lists.
            reader.setMediaTypeStrings(Collections.singletonList("text/plain"));
            reader.setPriority(5000);
            // Fetched by the same key as every other registration, so this reader lands in the
            // Serialisers created at the start of deploy_0.
            Serialisers serialisers = (Serialisers) context.getValue("proxykey330");
            ((ResteasyReactiveCommonRecorder) recorder).registerReader(serialisers, "java.lang.Object", reader);
        }
    }

    /**
     * Sized for exactly the two handoff slots. Storing a value at os[2] would throw
     * ArrayIndexOutOfBoundsException unless the length here grows to match.
     */
    public Object[] $quarkus$createArray() { return new Object[2]; }
}
