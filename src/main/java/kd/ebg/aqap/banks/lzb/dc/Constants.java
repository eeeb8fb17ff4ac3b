/*
 * Identifiers of this bank version: its version ID and short name.
 */
package kd.ebg.aqap.banks.lzb.dc;

public interface Constants {

    String BANKVERSIONID = "LZB_DC";
    String BANKSHORTNAME = "LZB";

}
