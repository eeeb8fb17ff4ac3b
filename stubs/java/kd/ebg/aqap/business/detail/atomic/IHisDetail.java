// Stand-in for the Kingdee EBG host: marks a detail service that also serves past dates.
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail {
}
