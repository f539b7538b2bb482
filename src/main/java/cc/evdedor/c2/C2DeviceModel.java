package cc.evdedor.c2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What a C2 camera has, told from the model name it reports (get-sn's "model"). The model names
 * of the cameras without a rear camera and of those with 4G are not written in the code (its
 * model checks use hidden strings), so both sets start empty: every model then has a rear camera
 * and no 4G.
 */
public class C2DeviceModel {

    /**
     * Filled at run time from any thread, hence synchronized. While empty, isNoRear is false for
     * every model.
     */
    public static final Set<String> NO_REAR_MODELS = Collections.synchronizedSet(new HashSet<>());
    public static final Set<String> MODELS_4G = Collections.synchronizedSet(new HashSet<>());

    public static boolean isNoRear(String model) {
        return model != null && NO_REAR_MODELS.contains(model);
    }

    public static boolean is4G(String model) {
        // A null model counts as having no 4G, just as isNoRear treats it as having a rear camera.
        return model != null && MODELS_4G.contains(model);
    }
}
