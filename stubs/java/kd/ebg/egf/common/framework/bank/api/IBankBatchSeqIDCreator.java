// Stand-in for the Kingdee EBG host: a bank's own batch sequence id creator.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
