/*
 * Tests that AlloyRunner.solve returns the solver's text output for a model string, and that main
 * reads models from standard input and solves each one, split at a "reset" line and ending at
 * "quit" or end of input.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AlloyRunnerTest {
	
	@Test
	public void solvePrintsInstanceThenSatThenUnsat() {
		// The first run is satisfiable and the second contradicts itself, so the output should
		// show an instance, then "sat", then "unsat", in command order.
		String ret = AlloyRunner.solve("sig A {}\nrun {} for 2\nrun { some A and no A }\n");
		assertTrue(ret, ret.contains("this/A="));
		assertTrue(ret, ret.indexOf("this/A=") < ret.indexOf("sat\n"));
		assertTrue(ret, ret.endsWith("\nsat\nunsat\n"));
	}
	
	@Test
	public void solveReturnsNothingForASyntaxError() {
		// The unclosed brace is a syntax error, so solve must return an empty string.
		assertEquals("", AlloyRunner.solve("sig A {\nrun {}\n"));
	}
	
	@Test(timeout = 60000)
	public void mainSolvesEachModelUntilQuit() {
		String printed = runMain("sig A {}\nrun {}\nreset\nsig B {}\nsig C {}\nrun { some B & C }\nquit\n");
		int sat = printed.indexOf("sat\n");
		int warning = printed.indexOf("Relevance Warning:\n");
		int unsat = printed.indexOf("unsat\n");
		// "sat" comes from the model before the reset; the warning and "unsat" come from the
		// second model.
		assertTrue(printed, sat >= 0 && sat < warning && warning < unsat);
		assertTrue(printed, printed.endsWith("unsat\n"));
	}
	
	@Test(timeout = 60000)
	public void mainSolvesAndEndsAtEndOfInputWithoutQuit() {
		assertEquals("unsat\n", runMain("sig A {}\nrun { some A and no A }\n"));
	}
	
	/**
	 * Swaps in the given text as standard input and captures standard output, then restores both
	 * in the finally block even if main throws.
	 */
	private static String runMain(String input) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(buf, true));
			AlloyRunner.main(new String[0]);
		}
		finally {
			System.setIn(in);
			System.setOut(out);
		}
		return buf.toString();
	}
}
