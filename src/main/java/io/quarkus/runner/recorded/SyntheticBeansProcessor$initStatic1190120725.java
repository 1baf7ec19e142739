/*
 * Registers the static-init synthetic bean for JacksonSupport with ArC. The supplier under
 * proxykey82 is turned into a creation function and stored as proxykey104. That value is read back
 * and mapped to the JacksonSupport identifier before initStaticSupplierBeans runs.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initStatic1190120725 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] output) {
        ArcRecorder arcRecorder = new ArcRecorder();
        context.putValue("proxykey104",
                (arcRecorder.createFunction(((Supplier) context.getValue("proxykey82")))));
        Map<String, Object> creationFunctions = new HashMap<>();
        Object jacksonSupport = context.getValue("proxykey104");
        creationFunctions.put("io_quarkus_jackson_runtime_JacksonSupport_56c398dc3fd5ab91aef6017dac718758e82b45da", jacksonSupport);
        // This second map receives no entries, so the recorder gets it empty.
        Map<String, Object> runtimeValues = new HashMap<>();
        arcRecorder.initStaticSupplierBeans(((Map) creationFunctions), ((Map) runtimeValues));
    }

    public Object[] $quarkus$createArray() {
        Object[] output = new Object[] {

        };
        return output;
    }
}
