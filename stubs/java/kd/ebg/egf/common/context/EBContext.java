// Stand-in for the Kingdee EBG host: the current request's context, one per thread, set by the host.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    private String charsetName;
    private Map<String, String> bankParameters = new HashMap<>();

    public static EBContext getContext() {
        return CONTEXT.get();
    }
}
