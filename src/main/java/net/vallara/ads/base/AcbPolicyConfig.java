/*
 * fromMap turns a null map into an empty immutable one, so values is never null when built that
 * way; the constructor stores whatever map it is given.
 */
package net.vallara.ads.base;

import java.util.Collections;
import java.util.Map;

/**
 * A placement's "policy" block of the config, kept as given.
 */
public class AcbPolicyConfig {

    public final Map<String, ?> values;

    public AcbPolicyConfig(Map<String, ?> values) {
        this.values = values;
    }

    public static AcbPolicyConfig fromMap(Map<String, ?> map) {
        return new AcbPolicyConfig(map == null ? Collections.<String, Object>emptyMap() : map);
    }
}
