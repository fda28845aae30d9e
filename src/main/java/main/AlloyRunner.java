/*
 * Collects Alloy model text from standard input and solves it whenever input pauses or a "quit" or
 * "reset" line arrives. solve runs every command with the SAT4J solver and appends "sat" or
 * "unsat" per command, with the instance text before "sat". A quit line or end of input stops the
 * program after any pending text is solved.
 */
package main;

import edu.mit.csail.sdg.alloy4.A4Reporter;
import edu.mit.csail.sdg.alloy4.Err;
import edu.mit.csail.sdg.alloy4.ErrorWarning;
import edu.mit.csail.sdg.ast.Command;
import edu.mit.csail.sdg.ast.Module;
import edu.mit.csail.sdg.parser.CompUtil;
import edu.mit.csail.sdg.translator.A4Options;
import edu.mit.csail.sdg.translator.A4Solution;
import edu.mit.csail.sdg.translator.TranslateAlloyToKodkod;
import kodkod.engine.satlab.SATFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class AlloyRunner {
	
	public static String solve(String modelstr) {
		A4Reporter rep = new A4Reporter() {
			public void warning(ErrorWarning msg) {
				System.out.print("Relevance Warning:\n" + (msg.toString().trim()) + "\n\n");
				System.out.flush();
			}
		};
		String ret = "";
		try {
			Module world = CompUtil.parseEverything_fromString(rep, modelstr);
			A4Options options = new A4Options();
			options.solver = SATFactory.get("sat4j");
			for (Command command: world.getAllCommands()) {
				// Every command runs against all signatures reachable from the parsed module, with
				// the same options.
				A4Solution ans = TranslateAlloyToKodkod.execute_command(rep, world.getAllReachableSigs(), command, options);
				if (ans.satisfiable()) {
					ret += ans.toString();
					ret += "sat\n";
				}
				else {
					ret += "unsat\n";
				}
			}
		} catch(Err e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static void main(String args[]) {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        String modelstr = "";
        try {
        		String line = "";
        		Boolean quit = false;
        		Boolean reset = false;
	        	while (true) {
	        		// Lines are taken only while more are already buffered, so a pause in input or
	        		// a control line ends the batch.
	        		if (br.ready() && !quit && !reset) {
	        			line = br.readLine();
	        			// Matching is by substring, so any line containing either word acts as a
	        			// control line and is left out of the model.
	        			quit = line.contains("quit");
	        			reset = line.contains("reset");
	        			if (!quit && !reset) {
	        				modelstr += line + "\n";
	        			}
	        		}
	        		else {
	        			if (modelstr != "") {
	        				System.out.print(solve(modelstr));
	        				modelstr = "";
	        			}
	        			if (quit) {
	        				return;
	        			}
	        			if (reset) {
	        				modelstr = "";
	        				reset = false;
	        			}
	        			else {
	        				// Wait for more input; at its end, quit.
	        				br.mark(1);
	        				quit = br.read() == -1;
	        				br.reset();
	        			}
	        		}
	        	}
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
