/*
 * Backs test input interfaces with dynamic proxies. set stores a value per getter name, and as
 * builds a proxy that runs default methods and answers toString, hashCode and equals by identity.
 * Every other call passes through value, which converts to the getter's return type and is shared
 * with TestTaxData.
 */
package com.beltavia.utc.calc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A caller's per-call input for the tests: one object implementing the given input interfaces,
 * each getter answering the value set under its name (e.g. "isCouple", "getTaxYear",
 * "getNet"); numbers are converted to the getter's type, unset getters give false, 0 or null, and
 * the interfaces' default methods run as written.
 */
public class TestInput {

	private final Map<String, Object> values = new HashMap<>();

	public TestInput set(String getter, Object value) {
		values.put(getter, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T as(Class<T> type, Class<?>... more) {
		Class<?>[] types = new Class<?>[more.length + 1];
		types[0] = type;
		System.arraycopy(more, 0, types, 1, more.length);
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), types, (proxy, method, args) -> {
			// Default methods run their own bodies on the proxy, so any getter they call is
			// answered from the map too.
			if (method.isDefault()) {
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			switch (method.getName()) {
			case "toString":
				return "TestInput " + values;
			case "hashCode":
				// Two proxies holding the same values are never equal.
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			}
			// Looked up by method name alone, so arguments are ignored and overloads share one
			// value.
			return value(method.getReturnType(), values.get(method.getName()));
		});
	}

	/**
	 * A value set for a getter, as the getter's type: false, 0 or null when unset.
	 */
	static Object value(Class<?> type, Object v) {
		if (type == boolean.class) {
			return Boolean.TRUE.equals(v);
		}
		if (type == int.class) {
			return v == null ? 0 : ((Number) v).intValue();
		}
		if (type == double.class) {
			return v == null ? 0d : ((Number) v).doubleValue();
		}
		if (type == long.class) {
			return v == null ? 0L : ((Number) v).longValue();
		}
		// Converts through toString, so a double such as 1234.55 becomes exactly 1234.55 instead
		// of its binary expansion; getters typed Object or Number also receive a BigDecimal.
		if (v instanceof Number && type.isAssignableFrom(BigDecimal.class)) {
			return new BigDecimal(v.toString());
		}
		return v;
	}
}
