/*
 * Defines forty-one scope roles whose key is the constant's name, so keys and valueOf round-trip;
 * for example, ModuleType.valueOf(ZG.getKey()) is ZG.
 */
package com.beltavia.utc.calc.core;

/**
 * The role of a scope: CH (federal), the CH_xx federal roles of a canton, and the 26 cantons.
 */
public enum ModuleType {
	CH,
	CH_AG, CH_BE, CH_BL, CH_FR, CH_JU, CH_OW, CH_SH, CH_SO, CH_SZ, CH_TG, CH_TI, CH_UR, CH_VD, CH_ZH,
	AG, AI, AR, BE, BL, BS, FR, GE, GL, GR, JU, LU, NE, NW, OW, SG, SH, SO, SZ, TG, TI, UR, VD, VS, ZG, ZH;

	/**
	 * The constant's name, the same string that GlobalsInput.getModuleTypeKey gives.
	 */
	public String getKey() {
		return name();
	}
}
