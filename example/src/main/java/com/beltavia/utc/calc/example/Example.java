package com.beltavia.utc.calc.example;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Properties;

import com.beltavia.tax.data.types.TaxDataKey;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.provider.AttributedTaxData;
import com.beltavia.tax.provider.CantonTaxData;
import com.beltavia.tax.provider.YearTaxData;
import com.beltavia.utc.calc.core.CalcWrapper;
import com.beltavia.utc.calc.core.FactoryClassRegistry;
import com.beltavia.utc.calc.core.ModuleContainer;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.TaxField;
import com.beltavia.utc.calc.factory.SecuritiesServiceFactory;
import com.beltavia.utc.calc.rules.TaxCalculator;

/**
 * What a caller does: hands in its tax data and the factory classes, asks the registry for a scope
 * and takes a calculator out of it. The tax data is read from a properties file (args[0]).
 */
public class Example {

	public static void main(String[] args) throws IOException {
		TaxData taxData = load(args.length > 0 ? args[0] : "example/taxdata.properties");

		FactoryClassRegistry factories = new FactoryClassRegistry();
		factories.addFactoryClass(SecuritiesServiceFactory.class);
		CalcWrapper wrapper = new CalcWrapper(factories, taxData);

		ModuleContainer scope = wrapper.getCalc().getScope(2020, ModuleType.ZH);
		System.out.println("scope " + scope.getKey().getTaxYear() + " " + scope.getKey().getModuleType());

		TaxCalculator securities = scope.getModule(TaxCalculator.class);
		System.out.println("securities tax on 100000: "
				+ securities.computeTaxForAmountKey(wholeYear(2020), new BigDecimal("100000"), null));

		wrapper.release();
	}

	/**
	 * The caller's per-call input: the whole tax year, single.
	 */
	static TaxField wholeYear(int year) {
		return new TaxField() {
			public String getModuleTypeKey() { return "ZH"; }
			public int getTaxYear() { return year; }
			public Date getPeriodFrom() { return null; }
			public Date getPeriodTo() { return null; }
			public boolean isCouple() { return false; }
			public boolean isSingleHousehold() { return false; }
			public BigDecimal getAmountPillar2or3a() { return null; }
			public boolean hasPaidPillar2or3a() { return false; }
		};
	}

	/**
	 * The caller's tax data: a year's value of a key is "year.KEY" (federal) or "year.CANTON.KEY";
	 * a canton's (or the federal, "CH") figure is "year.CANTON.getter". Missing figures are 0.
	 */
	static TaxData load(String file) throws IOException {
		Properties p = new Properties();
		try (Reader in = new FileReader(file)) {
			p.load(in);
		}
		return year -> new YearTaxData() {
			public CantonTaxData getCantonData(Canton canton) {
				return cantonData(p, year, canton);
			}
			public CantonTaxData getFederalData() {
				return cantonData(p, year, null);
			}
			public int getValue(Canton canton, TaxDataKey key) {
				return Integer.parseInt(p.getProperty(year + "." + (canton == null ? "" : canton + ".") + key, "0"));
			}
		};
	}

	static CantonTaxData cantonData(Properties p, int year, Canton canton) {
		String prefix = year + "." + (canton == null ? "CH" : canton) + ".";
		return (CantonTaxData) Proxy.newProxyInstance(Example.class.getClassLoader(),
				new Class<?>[] { CantonTaxData.class, AttributedTaxData.class }, (proxy, method, margs) -> {
					switch (method.getName()) {
					case "isFederal":
						return canton == null;
					case "getCanton":
						return canton;
					case "toString":
						return prefix;
					}
					String value = p.getProperty(prefix + method.getName());
					Class<?> type = method.getReturnType();
					if (type == double.class) {
						return value == null ? 0d : Double.parseDouble(value);
					}
					if (type == int.class) {
						return value == null ? 0 : Integer.parseInt(value);
					}
					return value == null ? null : new java.math.BigDecimal(value);
				});
	}
}
