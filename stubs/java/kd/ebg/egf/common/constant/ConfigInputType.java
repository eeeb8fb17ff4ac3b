// Stand-in for the Kingdee EBG host: input types of a setting.
package kd.ebg.egf.common.constant;

public enum ConfigInputType {

    CLICK_TEXT;

    public String getInputType() {
        return name().toLowerCase();
    }
}
