/*
 * Tests the registry's scope life cycle with a minimal module and factory. A scope is created once
 * per year and role and filled by the registered factories, and two first requests at the same
 * time share one filled scope. Removing or clearing scopes and calling the wrapper's init or
 * release dispose their modules, and a factory class that cannot be built aborts wrapper
 * construction. Factory.runs is a static counter shared by all tests and subclasses, so the tests
 * that count reset it first.
 */
package com.beltavia.utc.calc.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import com.beltavia.tax.data.model.PeriodSettings;

class RegistryTest {

	/** A model of the scope's year and role, with a 365-day calendar count. */
	record Model(ModuleType getModuleType, int getTaxYear) implements TaxModel {
		public PeriodSettings getPeriodSettings() { return null; }
		public int getDaysInYear() { return 365; }
		/**
		 * Counts both ends: the same instant gives 1, and a span of one full day gives 2.
		 */
		public int getDayCount(Date start, Date end) { return (int) ((end.getTime() - start.getTime()) / 86_400_000L) + 1; }
	}

	static class Module extends AbstractCalculation<Model> {
		boolean disposed;
		Module(TaxCalcRegistry registry, Model model) { super(registry, model); }
		/**
		 * Records disposal before delegating, so tests can see which scopes released their
		 * modules.
		 */
		@Override public void dispose() { disposed = true; super.dispose(); }
	}

	public static class Factory implements TaxCalcServiceFactory {
		static int runs;
		public void registerTaxCalcServices(TaxCalcRegistry registry, ModuleContainer scope) {
			runs++;
			ScopeKey key = scope.getKey();
			// The module takes the scope key's role and year, which lets tests check that a module
			// belongs to the scope it came from.
			scope.putModule(Module.class, new Module(registry, new Model(key.getModuleType(), key.getTaxYear())));
		}
		public int getTaxYear() { return 2020; }
		public DeductionType getTopic() { return DeductionType.JobExpenses; }
	}

	@Test
	void getScopeCreatesEachScopeOnceAndLetsEveryFactoryFillIt() {
		FactoryClassRegistry classes = new FactoryClassRegistry();
		classes.addFactoryClass(Factory.class);
		// The same class is added twice, yet one new scope counts only one run.
		classes.addFactoryClass(Factory.class);
		CalcWrapper wrapper = new CalcWrapper(classes, year -> null);
		TaxCalcRegistry registry = wrapper.getCalc();
		Factory.runs = 0;

		assertFalse(registry.hasScope(2021, ModuleType.ZH));
		ModuleContainer scope = registry.getScope(2021, ModuleType.ZH);
		assertSame(scope, registry.getScope(2021, ModuleType.ZH));
		assertTrue(registry.hasScope(2021, ModuleType.ZH));
		assertEquals(1, Factory.runs);

		Module module = scope.getModule(Module.class);
		assertEquals(ModuleType.ZH, module.getModuleType());
		assertEquals(2021, module.getTaxYear());
		assertSame(registry, module.getContext());
		// CH_ZH is another scope, so it gets its own module and a second factory run.
		assertNotSame(module, registry.getScope(2021, ModuleType.CH_ZH).getModule(Module.class));
		assertEquals(2, Factory.runs);
	}

	/** A factory that takes its time to fill a scope. */
	public static class SlowFactory extends Factory {
		public void registerTaxCalcServices(TaxCalcRegistry registry, ModuleContainer scope) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			super.registerTaxCalcServices(registry, scope);
		}
	}

	@Test
	void twoThreadsAskingForTheSameNewScopeGetItOnceAndFilled() throws Exception {
		FactoryClassRegistry classes = new FactoryClassRegistry();
		classes.addFactoryClass(SlowFactory.class);
		TaxCalcRegistry registry = new CalcWrapper(classes, year -> null).getCalc();
		Factory.runs = 0;
		// The barrier releases both threads together, and SlowFactory's 200 ms sleep keeps the
		// first fill in progress while the second asks, so a single run proves the scope was
		// filled once.
		CyclicBarrier start = new CyclicBarrier(2);
		ExecutorService threads = Executors.newFixedThreadPool(2);
		Callable<Module> ask = () -> {
			start.await();
			return registry.getScope(2020, ModuleType.ZH).getModule(Module.class);
		};
		List<Future<Module>> modules = threads.invokeAll(List.of(ask, ask));
		threads.shutdown();

		assertNotNull(modules.get(0).get());
		assertSame(modules.get(0).get(), modules.get(1).get());
		assertEquals(1, Factory.runs);
	}

	@Test
	void removingAndClearingScopesDisposeTheirModules() {
		Factory factory = new Factory();
		// Built without a wrapper, and given a factory instance instead of a class.
		DefaultTaxCalcRegistry registry = new DefaultTaxCalcRegistry(null);
		registry.setFactories(Set.of(factory));
		Module removed = registry.getScope(2020, ModuleType.BE).getModule(Module.class);
		Module cleared = registry.getScope(2020, ModuleType.CH).getModule(Module.class);

		registry.removeScope(2020, ModuleType.BE);
		assertTrue(removed.disposed);
		assertFalse(registry.hasScope(2020, ModuleType.BE));
		assertFalse(cleared.disposed);

		registry.clearScopes();
		assertTrue(cleared.disposed);
		assertFalse(registry.hasScope(2020, ModuleType.CH));
		// Removing a scope that clearScopes already dropped throws NullPointerException.
		assertThrows(NullPointerException.class, () -> registry.removeScope(2020, ModuleType.CH));
	}

	@Test
	void wrapperInitAndReleaseDropTheScopes() {
		FactoryClassRegistry classes = new FactoryClassRegistry();
		classes.addFactoryClass(Factory.class);
		CalcWrapper wrapper = new CalcWrapper(classes, year -> null);
		Module first = wrapper.getCalc().getScope(2020, ModuleType.AG).getModule(Module.class);

		// init disposes the existing modules, so the next getScope builds a fresh one.
		wrapper.init();
		assertTrue(first.disposed);
		Module second = wrapper.getCalc().getScope(2020, ModuleType.AG).getModule(Module.class);
		assertNotSame(first, second);

		wrapper.release();
		assertTrue(second.disposed);
		assertNull(wrapper.getCalc());
		// A released wrapper can be initialised again without throwing.
		wrapper.init();
	}

	@Test
	void aFactoryThatCannotBeBuiltStopsSetFactories() {
		FactoryClassRegistry classes = new FactoryClassRegistry();
		// An interface cannot be instantiated, so building the factories fails and the wrapper
		// constructor throws.
		classes.addFactoryClass(TaxCalcServiceFactory.class);
		assertThrows(RuntimeException.class, () -> new CalcWrapper(classes, year -> null));
	}
}
