// Stand-in for the Kingdee EBG host: account types that the host keeps per account.
package kd.ebg.aqap.common.framework.properties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BankAcntPropertyConfig {

    private static final Map<String, String> ACC_TYPES = new ConcurrentHashMap<>();

    public static String getAccType(String accNo) {
        return ACC_TYPES.get(accNo);
    }

    public static void setAccType(String accNo, String accType) {
        ACC_TYPES.put(accNo, accType);
    }
}
