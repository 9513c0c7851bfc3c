/*
 * Loads a properties file (the path in args[0], else example/taxdata.properties) and turns it into
 * tax data and a per-call input through dynamic proxies. It then registers three factory classes,
 * builds a CalcWrapper from them and the tax data, takes the 2020 ZH scope, prints three module
 * results and releases the wrapper. Every proxy getter reads the same Properties when it is
 * called, under a key built from the getter's name. value converts that text to the return type,
 * so a missing key gives 0, false or null rather than an error.
 */
package com.beltavia.utc.calc.example;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Properties;

import com.beltavia.tax.data.types.TaxDataKey;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.provider.AttributedTaxData;
import com.beltavia.tax.provider.CantonTaxData;
import com.beltavia.tax.provider.YearTaxData;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.TransportCalc;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcWrapper;
import com.beltavia.utc.calc.core.FactoryClassRegistry;
import com.beltavia.utc.calc.core.ModuleContainer;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.PlanInput;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.TaxField;
import com.beltavia.utc.calc.factory.JobExpensesFactory;
import com.beltavia.utc.calc.factory.SecuritiesServiceFactory;
import com.beltavia.utc.calc.factory.SocialDeductionFactory;
import com.beltavia.utc.calc.rules.TaxCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CareDeductionCalculator;

/**
 * What a caller does: hands in its tax data and the factory classes, asks the registry for a scope
 * and takes a calculator out of it. The tax data and the per-call input are read from a properties
 * file (args[0]).
 */
public class Example {

	public static void main(String[] args) throws IOException {
		Properties p = new Properties();
		// The reader is closed as soon as load returns; a missing file ends main with the
		// IOException.
		try (Reader in = new FileReader(args.length > 0 ? args[0] : "example/taxdata.properties")) {
			p.load(in);
		}
		TaxData taxData = taxData(p);

		FactoryClassRegistry factories = new FactoryClassRegistry();
		factories.addFactoryClass(JobExpensesFactory.class);
		factories.addFactoryClass(SecuritiesServiceFactory.class);
		factories.addFactoryClass(SocialDeductionFactory.class);
		CalcWrapper wrapper = new CalcWrapper(factories, taxData);

		ModuleContainer scope = wrapper.getCalc().getScope(2020, ModuleType.ZH);
		System.out.println("scope " + scope.getKey().getTaxYear() + " " + scope.getKey().getModuleType());

		// One proxy implements all five interfaces, so the same object is cast to each of them
		// below. A getter name shared by two of the interfaces reads one and the same "input."
		// key.
		Object input = input(p, CalcContext.class, PlanInput.class, JobExpensesInput.class, TaxField.class,
				RetentionContext.class);
		System.out.println("transport costs: " + scope.getModule(TransportCalc.class).amountFor(
				TransportCalc.TransportMode.STANDARD, (CalcContext) input, (PlanInput) input, (JobExpensesInput) input));
		System.out.println("securities tax on 100000: " + scope.getModule(TaxCalculator.class)
				.computeTaxForAmountKey((TaxField) input, new BigDecimal("100000"), null));
		System.out.println("disease and accident costs deduction: " + scope.getModule(CareDeductionCalculator.class)
				.computeRetentionDeduction((RetentionContext) input, CareDeductionCalculator.CareCalculationMode.Default));

		wrapper.release();
	}

	/**
	 * The caller's per-call input: each getter answers "input.getter" of the file (false, 0 or null
	 * when missing).
	 */
	static Object input(Properties p, Class<?>... types) {
		return Proxy.newProxyInstance(Example.class.getClassLoader(), types, (proxy, method, margs) -> {
			// A default method runs its own body on the proxy, so JobExpensesInput.distance calls
			// carDistance and ends up reading input.carDistance.
			if (method.isDefault()) {
				return InvocationHandler.invokeDefault(proxy, method, margs);
			}
			// For example, days with the line input.days=220 returns the BigDecimal 220; the
			// getter's arguments play no part.
			return value(method.getReturnType(), p.getProperty("input." + method.getName()));
		});
	}

	/**
	 * The caller's tax data: a year's value of a key is "year.KEY" (federal) or "year.CANTON.KEY";
	 * a canton's (or the federal, "CH") figure is "year.CANTON.getter". Missing figures are 0.
	 */
	static TaxData taxData(Properties p) {
		// Each getTaxData(year) call builds a fresh YearTaxData bound to that year; nothing is
		// cached between calls.
		return year -> new YearTaxData() {
			public CantonTaxData getCantonData(Canton canton) {
				return cantonData(p, year, canton);
			}
			public CantonTaxData getFederalData() {
				return cantonData(p, year, null);
			}
			public int getValue(Canton canton, TaxDataKey key) {
				// For example, year 2020, ZH and NP read 2020.ZH.NP, and the federal null reads
				// 2020.NP. A missing key parses the default "0"; non-integer text throws
				// NumberFormatException.
				return Integer.parseInt(p.getProperty(year + "." + (canton == null ? "" : canton + ".") + key, "0"));
			}
		};
	}

	static CantonTaxData cantonData(Properties p, int year, Canton canton) {
		String prefix = year + "." + (canton == null ? "CH" : canton) + ".";
		return (CantonTaxData) Proxy.newProxyInstance(Example.class.getClassLoader(),
				new Class<?>[] { CantonTaxData.class, AttributedTaxData.class }, (proxy, method, margs) -> {
					// These three are answered from the proxy's own state rather than from the
					// file, so toString gives the prefix.
					switch (method.getName()) {
					case "isFederal":
						return canton == null;
					case "getCanton":
						return canton;
					case "toString":
						return prefix;
					}
					// The key keeps the full getter name, e.g. 2020.ZH.getRate. Arguments are not
					// part of it, so getRateAt answers one figure for every index.
					return value(method.getReturnType(), p.getProperty(prefix + method.getName()));
				});
	}

	/**
	 * Maps property text to a getter's return type. double and int parse the text, with 0 when it
	 * is missing; boolean is true only for "true" in any case; BigDecimal parses the text. Every
	 * other type, such as LimitStep, JobExpenseRule or Date, gives null.
	 */
	static Object value(Class<?> type, String value) {
		if (type == double.class) {
			return value == null ? 0d : Double.parseDouble(value);
		}
		if (type == int.class) {
			return value == null ? 0 : Integer.parseInt(value);
		}
		if (type == boolean.class) {
			return Boolean.parseBoolean(value);
		}
		return value == null || type != BigDecimal.class ? null : new BigDecimal(value);
	}
}
