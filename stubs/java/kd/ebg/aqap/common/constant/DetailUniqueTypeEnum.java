// Stand-in for the Kingdee EBG host: value types of a detail's unique rule.
package kd.ebg.aqap.common.constant;

public enum DetailUniqueTypeEnum {

    STRING;

    public String getType() {
        return name().toLowerCase();
    }
}
