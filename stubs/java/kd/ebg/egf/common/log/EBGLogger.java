// Stand-in for the Kingdee EBG host: its logger, which the plug-in only creates.
package kd.ebg.egf.common.log;

public class EBGLogger {

    public static EBGLogger getInstance() {
        return new EBGLogger();
    }

    public EBGLogger getLogger(Class<?> type) {
        return this;
    }
}
