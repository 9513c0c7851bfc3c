/*
 * Answers tax data lookups from one key map through nested dynamic proxies. getTaxData gives a
 * year proxy, whose getCantonData and getFederalData give canton proxies carrying a key prefix.
 * Every other member is read under the prefix plus the member name and converted like TestInput's
 * values.
 */
package com.beltavia.utc.calc;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.provider.AttributedTaxData;
import com.beltavia.tax.provider.CantonTaxData;
import com.beltavia.tax.provider.YearTaxData;

/**
 * The caller's tax data for the tests, the same for every year. A figure is set under
 * "CANTON.member" (federal: "CH.member"), a member with an argument under "CANTON.member.arg"
 * (e.g. "ZH.getAttribute.ModestIncome", "ZH.getRateAt.1"); a year's value under "CANTON.KEY" or,
 * federal, "KEY" (e.g. "BL.NP"); any other member of the year's data under its name. Unset figures
 * are 0 or null.
 */
public class TestTaxData implements TaxData {

	private final Map<String, Object> values = new HashMap<>();

	public TestTaxData set(String key, Object value) {
		values.put(key, value);
		return this;
	}

	@Override
	public YearTaxData getTaxData(int year) {
		// The year is ignored, and a new proxy is built on each call.
		return proxy(YearTaxData.class, null, "");
	}

	private <T> T proxy(Class<T> type, Canton canton, String prefix) {
		Class<?>[] types = type == YearTaxData.class ? new Class<?>[] { type }
				: new Class<?>[] { type, AttributedTaxData.class };
		return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), types, (p, method, args) -> {
			String name = method.getName();
			switch (name) {
			case "getCantonData":
				// The prefix is the canton's string form and a dot, e.g. "ZH.".
				return proxy(CantonTaxData.class, (Canton) args[0], args[0] + ".");
			case "getFederalData":
				return proxy(CantonTaxData.class, null, "CH.");
			case "getValue":
				if (type == YearTaxData.class) {
					// Year-level values are read as int under canton and key, e.g. (BL, NP) reads
					// "BL.NP", and a null canton reads the bare key; on canton proxies getValue
					// falls through to the general key below.
					return value(int.class, (args[0] == null ? "" : args[0] + ".") + args[1]);
				}
				break;
			case "isFederal":
				return canton == null;
			case "getCanton":
				return canton;
			case "toString":
				return "TestTaxData " + prefix;
			case "hashCode":
				return System.identityHashCode(p);
			case "equals":
				return p == args[0];
			}
			// Only the first argument joins the key, e.g. getRateAt(1) on ZH reads
			// "ZH.getRateAt.1".
			return value(method.getReturnType(), prefix + name + (args == null ? "" : "." + args[0]));
		}));
	}

	private Object value(Class<?> type, String key) {
		return TestInput.value(type, values.get(key));
	}
}
