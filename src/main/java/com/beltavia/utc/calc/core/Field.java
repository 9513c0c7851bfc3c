/*
 * Has one method, getKey, which gives the string that a calculator's field filter compares; any
 * type that supplies such a key can serve.
 */
package com.beltavia.utc.calc.core;

/**
 * The key of an input field, as the social-deduction calculators name it in their field
 * filters. Every KeyedValue is one, so the core input keys pass the same filters as the keys of
 * the social deductions' own inputs (ChildInfo, SupportedPerson, PersonData).
 */
public interface Field {

	String getKey();

}
